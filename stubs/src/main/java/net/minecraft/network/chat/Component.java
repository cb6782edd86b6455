// Stand-in for Minecraft's Component: a chat text of own contents, a style and sibling components.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public interface Component extends Message, FormattedText {
    Style getStyle();

    ComponentContents getContents();

    List<Component> getSiblings();

    @Override
    default String getString() {
        return FormattedText.super.getString();
    }

    default MutableComponent copy() {
        return new MutableComponent(getContents(), new ArrayList<>(getSiblings()), getStyle());
    }

    @Override
    default <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style parent) {
        Style style = getStyle().applyTo(parent);
        Optional<T> result = getContents().visit(consumer, style);
        if (result.isPresent()) {
            return result;
        }
        for (Component sibling : getSiblings()) {
            result = sibling.visit(consumer, style);
            if (result.isPresent()) {
                return result;
            }
        }
        return Optional.empty();
    }

    @Override
    default <T> Optional<T> visit(FormattedText.ContentConsumer<T> consumer) {
        Optional<T> result = getContents().visit(consumer);
        if (result.isPresent()) {
            return result;
        }
        for (Component sibling : getSiblings()) {
            result = sibling.visit(consumer);
            if (result.isPresent()) {
                return result;
            }
        }
        return Optional.empty();
    }

    default List<Component> toFlatList() {
        return toFlatList(Style.EMPTY);
    }

    default List<Component> toFlatList(Style style) {
        List<Component> parts = new ArrayList<>();
        visit((partStyle, text) -> {
            if (!text.isEmpty()) {
                parts.add(literal(text).withStyle(partStyle));
            }
            return Optional.empty();
        }, style);
        return parts;
    }

    static MutableComponent literal(String text) {
        return MutableComponent.create(PlainTextContents.create(text));
    }

    static MutableComponent translatable(String key) {
        return MutableComponent.create(new TranslatableContents(key, null, TranslatableContents.NO_ARGS));
    }

    static MutableComponent translatable(String key, Object... args) {
        return MutableComponent.create(new TranslatableContents(key, null, args));
    }

    static MutableComponent empty() {
        return MutableComponent.create(PlainTextContents.EMPTY);
    }

    /** Reads the JSON text-component format (tellraw): strings, arrays and objects. */
    final class Serializer {
        private Serializer() {
        }

        public static MutableComponent fromJson(String json, HolderLookup.Provider registries) {
            JsonElement element = JsonParser.parseString(json);
            return element.isJsonNull() ? null : read(element);
        }

        public static String toJson(Component component, HolderLookup.Provider registries) {
            return write(component).toString();
        }

        private static JsonElement write(Component component) {
            JsonObject object = new JsonObject();
            if (component.getContents() instanceof TranslatableContents translatable) {
                object.addProperty("translate", translatable.getKey());
                if (translatable.getArgs().length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object arg : translatable.getArgs()) {
                        with.add(arg instanceof Component c ? write(c) : new com.google.gson.JsonPrimitive(String.valueOf(arg)));
                    }
                    object.add("with", with);
                }
            } else {
                object.addProperty("text", component.getContents() instanceof PlainTextContents plain
                        ? plain.text() : component.getContents().toString());
            }
            Style style = component.getStyle();
            if (style.getColor() != null) {
                object.addProperty("color", style.getColor().toString());
            }
            if (style.isBold()) object.addProperty("bold", true);
            if (style.isItalic()) object.addProperty("italic", true);
            if (style.isUnderlined()) object.addProperty("underlined", true);
            if (style.isStrikethrough()) object.addProperty("strikethrough", true);
            if (style.isObfuscated()) object.addProperty("obfuscated", true);
            if (!component.getSiblings().isEmpty()) {
                JsonArray extra = new JsonArray();
                component.getSiblings().forEach(sibling -> extra.add(write(sibling)));
                object.add("extra", extra);
            }
            return object;
        }

        private static MutableComponent read(JsonElement element) {
            if (element.isJsonPrimitive()) {
                return literal(element.getAsString());
            }
            if (element.isJsonArray()) {
                JsonArray array = element.getAsJsonArray();
                if (array.isEmpty()) {
                    throw new JsonParseException("an empty array is no text");
                }
                MutableComponent first = read(array.get(0));
                for (int i = 1; i < array.size(); i++) {
                    first.append(read(array.get(i)));
                }
                return first;
            }
            JsonObject object = element.getAsJsonObject();
            MutableComponent component;
            if (object.has("text")) {
                component = literal(object.get("text").getAsString());
            } else if (object.has("translate")) {
                List<Object> args = new ArrayList<>();
                if (object.has("with")) {
                    object.getAsJsonArray("with").forEach(arg -> args.add(read(arg)));
                }
                component = translatable(object.get("translate").getAsString(), args.toArray());
            } else {
                throw new JsonParseException("no text or translate in " + object);
            }
            Style style = Style.EMPTY;
            if (object.has("color")) {
                String name = object.get("color").getAsString();
                ChatFormatting format = ChatFormatting.getByName(name);
                if (format != null && format.isColor()) {
                    style = style.withColor(format);
                } else if (name.startsWith("#") && name.length() == 7) {
                    style = style.withColor(TextColor.fromRgb(Integer.parseInt(name.substring(1), 16)));
                } else {
                    throw new JsonParseException("unknown colour " + name);
                }
            }
            style = style.withBold(flag(object, "bold")).withItalic(flag(object, "italic"))
                    .withUnderlined(flag(object, "underlined")).withStrikethrough(flag(object, "strikethrough"))
                    .withObfuscated(flag(object, "obfuscated"));
            component.setStyle(style);
            if (object.has("extra")) {
                object.getAsJsonArray("extra").forEach(extra -> component.append(read(extra)));
            }
            return component;
        }

        private static Boolean flag(JsonObject object, String key) {
            return object.has(key) ? object.get(key).getAsBoolean() : null;
        }
    }
}
