// Stand-in for the game-test server's runner: runs the registered game tests batch by batch, each in its
// own empty region of the overworld, ticking the server until the test succeeds, fails or times out.
package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.AfterBatch;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.gametest.framework.GameTestInfo;
import net.minecraft.server.level.ServerLevel;

public final class GameTestRunner {
    /** One registered test: its name (class.method, lower case), batch and method. */
    public record Test(String name, String batch, Method method) {
    }

    private final Launcher launcher;
    private final List<Test> tests = new ArrayList<>();
    private final Map<String, List<Method>> afterBatch = new LinkedHashMap<>();
    private static int regions;

    public GameTestRunner(Launcher launcher) {
        this.launcher = launcher;
        Map<String, List<Test>> batches = new LinkedHashMap<>();
        Set<Class<?>> classes = new LinkedHashSet<>();
        for (Method method : launcher.gameTests) {
            classes.add(method.getDeclaringClass());
            GameTest test = method.getAnnotation(GameTest.class);
            if (test != null) {
                String name = (method.getDeclaringClass().getSimpleName() + "." + method.getName()).toLowerCase(Locale.ROOT);
                batches.computeIfAbsent(test.batch(), b -> new ArrayList<>()).add(new Test(name, test.batch(), method));
            }
        }
        batches.values().forEach(tests::addAll);
        for (Class<?> type : classes) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.isAnnotationPresent(AfterBatch.class)) {
                    afterBatch.computeIfAbsent(method.getAnnotation(AfterBatch.class).batch(), b -> new ArrayList<>()).add(method);
                }
            }
        }
    }

    /** The tests in the order they run: batch by batch. */
    public List<Test> tests() {
        return tests;
    }

    /** Runs one test in a fresh region; after the last test of a batch, the batch's @AfterBatch methods run. */
    public GameTestInfo run(Test test) {
        ServerLevel level = launcher.server.overworld();
        BlockPos origin = new BlockPos(-1000 - 64 * (regions % 32), 64, -1000 - 64 * (regions / 32));
        regions++;
        GameTestInfo info = new GameTestInfo(test.name(), level, origin, test.method().getAnnotation(GameTest.class).timeoutTicks());
        try {
            invoke(test.method(), new GameTestHelper(info));
            while (!info.isDone()) {
                launcher.tick();
                info.tick();
            }
        } catch (Throwable e) {
            info.fail(e);
        }
        int index = tests.indexOf(test);
        if (index == tests.size() - 1 || !tests.get(index + 1).batch().equals(test.batch())) {
            for (Method method : afterBatch.getOrDefault(test.batch(), List.of())) {
                try {
                    invoke(method, level);
                } catch (Throwable e) {
                    info.fail(e);
                }
            }
        }
        return info;
    }

    private static void invoke(Method method, Object argument) throws Throwable {
        try {
            method.setAccessible(true);
            boolean isStatic = Modifier.isStatic(method.getModifiers());
            method.invoke(isStatic ? null : method.getDeclaringClass().getConstructor().newInstance(), argument);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
