// Stand-in for Minecraft's GameTestSequence: ordered test steps (wait, idle, execute, succeed) advanced once per tick.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Offers only wait, idle, execute and succeed steps, each kept as a plain Runnable; Minecraft's
 * GameTestSequence also has other steps, such as thenFail.
 */
public class GameTestSequence {
    final GameTestInfo parent;
    private final List<Runnable> events = new ArrayList<>();
    private long lastTick;

    GameTestSequence(GameTestInfo parent) {
        this.parent = parent;
        this.lastTick = parent.getTick();
    }

    public GameTestSequence thenWaitUntil(Runnable condition) {
        events.add(condition);
        return this;
    }

    public GameTestSequence thenIdle(int ticks) {
        return thenExecuteAfter(ticks, () -> {
        });
    }

    public GameTestSequence thenExecute(Runnable task) {
        events.add(() -> executeWithoutFail(task));
        return this;
    }

    public GameTestSequence thenExecuteAfter(int ticks, Runnable task) {
        return thenWaitUntil(() -> {
            if (parent.getTick() < lastTick + ticks) {
                throw new GameTestAssertException("the test ran out before this step's wait was over");
            }
        }).thenExecute(task);
    }

    public void thenSucceed() {
        events.add(parent::succeed);
    }

    private void executeWithoutFail(Runnable task) {
        try {
            task.run();
        } catch (GameTestAssertException e) {
            parent.fail(e);
        }
    }

    public void tickAndContinue(long tick) {
        try {
            tick(tick);
        } catch (GameTestAssertException ignored) {
            // the step is not satisfied yet; it is tried again next tick
        }
    }

    public void tickAndFailIfNotComplete(long tick) {
        try {
            tick(tick);
        } catch (GameTestAssertException e) {
            parent.fail(e);
        }
    }

    private void tick(long tick) {
        Iterator<Runnable> iterator = events.iterator();
        while (iterator.hasNext()) {
            Runnable event = iterator.next();
            event.run();
            iterator.remove();
            lastTick = tick;
        }
    }
}
