// Stand-in for Minecraft's GameTestInfo: one running test (origin, timeout, delayed tasks, sequences, result).
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

import org.jetbrains.annotations.Nullable;

public class GameTestInfo {
    private final String testName;
    private final ServerLevel level;
    private final BlockPos origin;
    private final int timeoutTicks;
    private final List<Map.Entry<Runnable, Long>> runAtTickTime = new ArrayList<>();
    private final List<GameTestSequence> sequences = new ArrayList<>();
    private long tickCount;
    private boolean done;
    @Nullable
    private Throwable error;

    // Stand-in constructor: the test's name, level, origin (relative positions start here) and timeout.
    public GameTestInfo(String testName, ServerLevel level, BlockPos origin, int timeoutTicks) {
        this.testName = testName;
        this.level = level;
        this.origin = origin.immutable();
        this.timeoutTicks = timeoutTicks;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public BlockPos getStructureBlockPos() {
        return origin;
    }

    public long getTick() {
        return tickCount;
    }

    public void setRunAtTickTime(long tick, Runnable task) {
        // Minecraft keys these tasks by the Runnable itself, so registering the same task again
        // only moves its tick; this stub keeps a list, so the same task added twice runs twice.
        runAtTickTime.add(Map.entry(task, tick));
    }

    GameTestSequence createSequence() {
        GameTestSequence sequence = new GameTestSequence(this);
        sequences.add(sequence);
        return sequence;
    }

    // Called once per server tick while the test runs.
    public void tick() {
        if (done) {
            return;
        }
        tickCount++;
        try {
            Iterator<Map.Entry<Runnable, Long>> iterator = List.copyOf(runAtTickTime).iterator();
            while (iterator.hasNext()) {
                Map.Entry<Runnable, Long> entry = iterator.next();
                if (entry.getValue() <= tickCount) {
                    runAtTickTime.remove(entry);
                    try {
                        entry.getKey().run();
                    } catch (Exception e) {
                        fail(e);
                    }
                }
            }
            if (tickCount > timeoutTicks) {
                if (sequences.isEmpty()) {
                    // Minecraft reports a timeout with GameTestTimeoutException; this stub uses
                    // GameTestAssertException for both timeout cases, so callers cannot tell a
                    // timeout from a failed assertion by its type.
                    fail(new GameTestAssertException("no result after " + timeoutTicks + " ticks"));
                } else {
                    for (GameTestSequence sequence : List.copyOf(sequences)) {
                        sequence.tickAndFailIfNotComplete(tickCount);
                    }
                    if (error == null) {
                        fail(new GameTestAssertException("a sequence was left unfinished"));
                    }
                }
            } else {
                for (GameTestSequence sequence : List.copyOf(sequences)) {
                    sequence.tickAndContinue(tickCount);
                }
            }
        } catch (Exception e) {
            fail(e);
        }
    }

    public void succeed() {
        if (error == null) {
            done = true;
        }
    }

    public void fail(Throwable error) {
        this.error = error;
        done = true;
    }

    public boolean isDone() {
        return done;
    }

    public boolean hasFailed() {
        return error != null;
    }

    @Nullable
    public Throwable getError() {
        return error;
    }

    @Override
    public String toString() {
        return testName;
    }
}
