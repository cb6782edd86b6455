package com.solbelia;

import java.util.stream.Stream;

import com.solbelia.gametest.MobGameTests;

import net.minecraft.gametest.framework.GameTestInfo;

import org.junit.jupiter.api.DynamicTest;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.TestFactory;

import static org.junit.jupiter.api.Assertions.assertTrue;

import standin.GameTestRunner;

/**
 * Every registered game test, run in order through the launcher's game-test runner, as its own case.
 * Runs after the other test classes: a batch's @AfterBatch logs out every player on the shared server.
 */
@Order(Integer.MAX_VALUE)
class GameTestsTest {
    @TestFactory
    Stream<DynamicTest> registeredGameTests() {
        GameTestRunner runner = new GameTestRunner(ModBoot.launcher());
        // MobGameTests is registered by its @GameTestHolder alone, as NeoForge does, not by the mod's event.
        assertTrue(runner.tests().stream().anyMatch(t -> t.method().getDeclaringClass() == MobGameTests.class));
        return runner.tests().stream().map(test -> DynamicTest.dynamicTest(test.name(), () -> {
            GameTestInfo info = runner.run(test);
            if (info.hasFailed()) {
                throw new AssertionError(test.name() + ": " + info.getError(), info.getError());
            }
        }));
    }
}
