// Stand-in for NeoForge's EntitySelectorManager: the registry of custom selector tokens the selector parser consults.
package net.neoforged.neoforge.common.command;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.commands.arguments.selector.EntitySelectorParser;

import org.jetbrains.annotations.Nullable;

public final class EntitySelectorManager {
    private static final Map<String, IEntitySelectorType> REGISTRY = new ConcurrentHashMap<>();

    private EntitySelectorManager() {
    }

    public static void register(String token, IEntitySelectorType type) {
        if (token.isEmpty() || !token.chars().allMatch(c -> StringReader.isAllowedInUnquotedString((char) c))) {
            throw new IllegalArgumentException("\"" + token + "\" is not a plain word, so it can't be a selector token");
        }
        REGISTRY.put(token, type);
    }

    // Called with the reader just past '@': answers the custom selector, or null (cursor restored) for vanilla ones.
    public static @Nullable EntitySelector parseSelector(EntitySelectorParser parser) throws CommandSyntaxException {
        StringReader reader = parser.getReader();
        if (reader.canRead()) {
            int cursor = reader.getCursor();
            String token = reader.readUnquotedString();
            IEntitySelectorType type = REGISTRY.get(token);
            if (type != null) {
                return type.build(parser);
            }
            reader.setCursor(cursor);
        }
        return null;
    }
}
