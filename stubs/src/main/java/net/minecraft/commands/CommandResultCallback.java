// Stand-in for Minecraft's CommandResultCallback: told whether a command run succeeded and its result.
package net.minecraft.commands;

@FunctionalInterface
public interface CommandResultCallback {
    CommandResultCallback EMPTY = (success, result) -> {
    };

    void onResult(boolean success, int result);

    default void onSuccess(int result) {
        onResult(true, result);
    }

    default void onFailure() {
        onResult(false, 0);
    }

    static CommandResultCallback chain(CommandResultCallback first, CommandResultCallback second) {
        if (first == EMPTY) {
            return second;
        }
        if (second == EMPTY) {
            return first;
        }
        return (success, result) -> {
            first.onResult(success, result);
            second.onResult(success, result);
        };
    }
}
