// Stand-in for Minecraft's EntitySelectorParser: reads @p/@a/@r/@s/@e/@n (and NeoForge's custom tokens), a few options (name, distance, limit, sort, type), names and UUIDs.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.command.EntitySelectorManager;

import org.jetbrains.annotations.Nullable;

public class EntitySelectorParser {
    public static final char SYNTAX_SELECTOR_START = '@';
    public static final SimpleCommandExceptionType ERROR_INVALID_NAME_OR_UUID =
            new SimpleCommandExceptionType(Component.translatable("argument.entity.invalid"));
    public static final DynamicCommandExceptionType ERROR_UNKNOWN_SELECTOR_TYPE =
            new DynamicCommandExceptionType(type -> Component.translatable("argument.entity.selector.unknown", type));
    public static final SimpleCommandExceptionType ERROR_SELECTORS_NOT_ALLOWED =
            new SimpleCommandExceptionType(Component.translatable("argument.entity.selector.not_allowed"));
    public static final SimpleCommandExceptionType ERROR_MISSING_SELECTOR_TYPE =
            new SimpleCommandExceptionType(Component.translatable("argument.entity.selector.missing"));
    public static final SimpleCommandExceptionType ERROR_EXPECTED_END_OF_OPTIONS =
            new SimpleCommandExceptionType(Component.translatable("argument.entity.options.unterminated"));
    public static final DynamicCommandExceptionType ERROR_EXPECTED_OPTION_VALUE =
            new DynamicCommandExceptionType(name -> Component.translatable("argument.entity.options.valueless", name));
    public static final DynamicCommandExceptionType ERROR_UNKNOWN_OPTION =
            new DynamicCommandExceptionType(name -> Component.translatable("argument.entity.options.unknown", name));
    public static final DynamicCommandExceptionType ERROR_INVALID_ENTITY_TYPE =
            new DynamicCommandExceptionType(type -> Component.translatable("argument.entity.options.type.invalid", type));
    public static final BiConsumer<Vec3, List<? extends Entity>> ORDER_NEAREST =
            (pos, list) -> list.sort(Comparator.comparingDouble(e -> e.distanceToSqr(pos)));
    public static final BiConsumer<Vec3, List<? extends Entity>> ORDER_FURTHEST =
            (pos, list) -> list.sort(Comparator.<Entity>comparingDouble(e -> e.distanceToSqr(pos)).reversed());
    public static final BiConsumer<Vec3, List<? extends Entity>> ORDER_RANDOM = (pos, list) -> Collections.shuffle(list);

    private final StringReader reader;
    private final boolean allowSelectors;
    private int maxResults;
    private boolean includesEntities;
    private boolean worldLimited;
    @Nullable
    private Double minDistance;
    @Nullable
    private Double maxDistance;
    private BiConsumer<Vec3, List<? extends Entity>> order = EntitySelector.ORDER_ARBITRARY;
    private boolean currentEntity;
    @Nullable
    private String playerName;
    @Nullable
    private UUID entityUUID;
    private final List<Predicate<Entity>> predicates = new ArrayList<>();
    @Nullable
    private EntityType<?> type;
    private boolean usesSelectors;

    public EntitySelectorParser(StringReader reader, boolean allowSelectors) {
        this.reader = reader;
        this.allowSelectors = allowSelectors;
    }

    public EntitySelector getSelector() {
        AABB aabb = maxDistance != null
                ? new AABB(-maxDistance, -maxDistance, -maxDistance, maxDistance + 1, maxDistance + 1, maxDistance + 1)
                : null;
        Function<Vec3, Vec3> position = p -> p;
        return new EntitySelector(maxResults, includesEntities, worldLimited, List.copyOf(predicates), minDistance,
                maxDistance, position, aabb, order, currentEntity, playerName, entityUUID, type, usesSelectors);
    }

    public void finalizePredicates() {
    }

    protected void parseSelector() throws CommandSyntaxException {
        usesSelectors = true;
        if (!reader.canRead()) {
            throw ERROR_MISSING_SELECTOR_TYPE.createWithContext(reader);
        }
        int start = reader.getCursor();
        char c = reader.read();
        switch (c) {
            case 'p' -> {
                maxResults = 1;
                includesEntities = false;
                order = ORDER_NEAREST;
                limitToType(EntityType.PLAYER);
            }
            case 'a' -> {
                maxResults = Integer.MAX_VALUE;
                includesEntities = false;
                order = EntitySelector.ORDER_ARBITRARY;
                limitToType(EntityType.PLAYER);
            }
            case 'r' -> {
                maxResults = 1;
                includesEntities = false;
                order = ORDER_RANDOM;
                limitToType(EntityType.PLAYER);
            }
            case 's' -> {
                maxResults = 1;
                includesEntities = true;
                currentEntity = true;
            }
            case 'e' -> {
                maxResults = Integer.MAX_VALUE;
                includesEntities = true;
                order = EntitySelector.ORDER_ARBITRARY;
                predicates.add(Entity::isAlive);
            }
            case 'n' -> {
                maxResults = 1;
                includesEntities = true;
                order = ORDER_NEAREST;
                predicates.add(Entity::isAlive);
            }
            default -> {
                reader.setCursor(start);
                throw ERROR_UNKNOWN_SELECTOR_TYPE.createWithContext(reader, "@" + c);
            }
        }
        if (reader.canRead() && reader.peek() == '[') {
            reader.skip();
            parseOptions();
        }
    }

    protected void parseNameOrUUID() throws CommandSyntaxException {
        int start = reader.getCursor();
        String text = reader.readString();
        try {
            entityUUID = UUID.fromString(text);
            includesEntities = true;
        } catch (IllegalArgumentException e) {
            if (text.isEmpty() || text.length() > 16) {
                reader.setCursor(start);
                throw ERROR_INVALID_NAME_OR_UUID.createWithContext(reader);
            }
            includesEntities = false;
            playerName = text;
        }
        maxResults = 1;
    }

    public void parseOptions() throws CommandSyntaxException {
        reader.skipWhitespace();
        while (reader.canRead() && reader.peek() != ']') {
            reader.skipWhitespace();
            int start = reader.getCursor();
            String name = reader.readString();
            reader.skipWhitespace();
            // The option name is not looked up before the '=' check, so an unknown name lacking
            // '=' gets the value-missing error here, where Minecraft reports the unknown option.
            if (!reader.canRead() || reader.peek() != '=') {
                reader.setCursor(start);
                throw ERROR_EXPECTED_OPTION_VALUE.createWithContext(reader, name);
            }
            reader.skip();
            reader.skipWhitespace();
            // No option is checked for applicability or repetition, unlike Minecraft, which
            // rejects for example limit or sort on @s and a second positive type.
            parseOption(name, start);
            reader.skipWhitespace();
            if (reader.canRead()) {
                if (reader.peek() != ',') {
                    if (reader.peek() != ']') {
                        throw ERROR_EXPECTED_END_OF_OPTIONS.createWithContext(reader);
                    }
                    break;
                }
                reader.skip();
            }
        }
        if (!reader.canRead()) {
            throw ERROR_EXPECTED_END_OF_OPTIONS.createWithContext(reader);
        }
        reader.skip();
    }

    private void parseOption(String name, int start) throws CommandSyntaxException {
        switch (name) {
            case "name" -> {
                boolean not = shouldInvertValue();
                String wanted = reader.readString();
                addPredicate(e -> e.getName().getString().equals(wanted) != not);
            }
            case "distance" -> {
                Double[] range = readRange();
                minDistance = range[0];
                maxDistance = range[1];
                worldLimited = true;
            }
            // Any integer is taken, unlike Minecraft, which rejects a limit below 1.
            case "limit" -> maxResults = reader.readInt();
            case "sort" -> {
                String sort = reader.readUnquotedString();
                order = switch (sort) {
                    case "nearest" -> ORDER_NEAREST;
                    case "furthest" -> ORDER_FURTHEST;
                    case "random" -> ORDER_RANDOM;
                    case "arbitrary" -> EntitySelector.ORDER_ARBITRARY;
                    default -> {
                        reader.setCursor(start);
                        // An unknown sort value reports the generic unknown-option error here;
                        // Minecraft has a sort-specific error.
                        throw ERROR_UNKNOWN_OPTION.createWithContext(reader, sort);
                    }
                };
            }
            case "type" -> {
                boolean not = shouldInvertValue();
                int at = reader.getCursor();
                // Entity type tags written as type=#... are not read here, unlike Minecraft, which
                // accepts them.
                ResourceLocation id = ResourceLocation.read(reader);
                EntityType<?> found = BuiltInRegistries.ENTITY_TYPE.getOptional(id).orElseThrow(() -> {
                    reader.setCursor(at);
                    return ERROR_INVALID_ENTITY_TYPE.createWithContext(reader, id.toString());
                });
                if (not) {
                    addPredicate(e -> e.getType() != found);
                } else {
                    if (found == EntityType.PLAYER) {
                        includesEntities = false;
                    }
                    limitToType(found);
                }
            }
            // Only name, distance, limit, sort and type are known here; Minecraft's other options
            // such as tag, team, x or scores fail with this error.
            default -> {
                reader.setCursor(start);
                throw ERROR_UNKNOWN_OPTION.createWithContext(reader, name);
            }
        }
    }

    private boolean shouldInvertValue() {
        reader.skipWhitespace();
        if (reader.canRead() && reader.peek() == '!') {
            reader.skip();
            reader.skipWhitespace();
            return true;
        }
        return false;
    }

    /**
     * Negative bounds and an empty range such as ".." are accepted, unlike Minecraft, which
     * rejects them; malformed numbers raise the unknown-option error rather than Minecraft's range
     * errors.
     */
    private Double[] readRange() throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && (Character.isDigit(reader.peek()) || reader.peek() == '.' || reader.peek() == '-')) {
            reader.skip();
        }
        String text = reader.getString().substring(start, reader.getCursor());
        try {
            int dots = text.indexOf("..");
            if (dots < 0) {
                double value = Double.parseDouble(text);
                return new Double[]{value, value};
            }
            String min = text.substring(0, dots);
            String max = text.substring(dots + 2);
            return new Double[]{min.isEmpty() ? null : Double.valueOf(min), max.isEmpty() ? null : Double.valueOf(max)};
        } catch (NumberFormatException e) {
            reader.setCursor(start);
            throw ERROR_UNKNOWN_OPTION.createWithContext(reader, text);
        }
    }

    public EntitySelector parse() throws CommandSyntaxException {
        if (reader.canRead() && reader.peek() == SYNTAX_SELECTOR_START) {
            if (!allowSelectors) {
                throw ERROR_SELECTORS_NOT_ALLOWED.createWithContext(reader);
            }
            reader.skip();
            EntitySelector custom = EntitySelectorManager.parseSelector(this);
            if (custom != null) {
                return custom;
            }
            parseSelector();
        } else {
            parseNameOrUUID();
        }
        finalizePredicates();
        return getSelector();
    }

    public StringReader getReader() {
        return reader;
    }

    public void addPredicate(Predicate<Entity> predicate) {
        predicates.add(predicate);
    }

    public void setMaxResults(int maxResults) {
        this.maxResults = maxResults;
    }

    public void setIncludesEntities(boolean includesEntities) {
        this.includesEntities = includesEntities;
    }

    public void setOrder(BiConsumer<Vec3, List<? extends Entity>> order) {
        this.order = order;
    }

    public void limitToType(EntityType<?> type) {
        this.type = type;
    }
}
