// Stand-in for Brigadier's CommandContext: the source a command runs for and the argument values read for it.
package com.mojang.brigadier.context;

import java.lang.invoke.MethodType;
import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;

    public CommandContext(S source, Map<String, Object> arguments) {
        this.source = source;
        this.arguments = arguments;
    }

    public S getSource() {
        return source;
    }

    public <V> V getArgument(String name, Class<V> clazz) {
        Object value = arguments.get(name);
        if (value == null) {
            throw new IllegalArgumentException("this command has no value for " + name);
        }
        // A primitive class (int.class) asks for its boxed value.
        @SuppressWarnings("unchecked")
        V result = (V) MethodType.methodType(clazz).wrap().returnType().cast(value);
        return result;
    }
}
