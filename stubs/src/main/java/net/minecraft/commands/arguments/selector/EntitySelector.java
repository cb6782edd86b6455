// Stand-in for Minecraft's EntitySelector: a parsed @-selector, name or UUID, resolved to entities or players for a source.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class EntitySelector {
    public static final BiConsumer<Vec3, List<? extends Entity>> ORDER_ARBITRARY = (pos, list) -> {
    };

    private final int maxResults;
    private final boolean includesEntities;
    private final boolean worldLimited;
    private final List<Predicate<Entity>> contextFreePredicates;
    @Nullable
    private final Double minDistance;
    @Nullable
    private final Double maxDistance;
    private final Function<Vec3, Vec3> position;
    @Nullable
    private final AABB aabb;
    private final BiConsumer<Vec3, List<? extends Entity>> order;
    private final boolean currentEntity;
    @Nullable
    private final String playerName;
    @Nullable
    private final UUID entityUUID;
    @Nullable
    private final EntityType<?> type;
    private final boolean usesSelector;

    /**
     * Minecraft's constructor takes a single MinMaxBounds.Doubles distance range, whereas this one
     * takes separate nullable minimum and maximum distances, which getPredicate compares against
     * squared distances.
     */
    public EntitySelector(int maxResults, boolean includesEntities, boolean worldLimited,
                          List<Predicate<Entity>> contextFreePredicates, @Nullable Double minDistance,
                          @Nullable Double maxDistance, Function<Vec3, Vec3> position, @Nullable AABB aabb,
                          BiConsumer<Vec3, List<? extends Entity>> order, boolean currentEntity,
                          @Nullable String playerName, @Nullable UUID entityUUID, @Nullable EntityType<?> type,
                          boolean usesSelector) {
        this.maxResults = maxResults;
        this.includesEntities = includesEntities;
        this.worldLimited = worldLimited;
        this.contextFreePredicates = contextFreePredicates;
        this.minDistance = minDistance;
        this.maxDistance = maxDistance;
        this.position = position;
        this.aabb = aabb;
        this.order = order;
        this.currentEntity = currentEntity;
        this.playerName = playerName;
        this.entityUUID = entityUUID;
        this.type = type;
        this.usesSelector = usesSelector;
    }

    public int getMaxResults() {
        return maxResults;
    }

    public boolean includesEntities() {
        return includesEntities;
    }

    public boolean isSelfSelector() {
        return currentEntity;
    }

    private void checkPermissions(CommandSourceStack source) throws CommandSyntaxException {
        if (usesSelector && !source.hasPermission(2)) {
            throw EntityArgument.ERROR_SELECTORS_NOT_ALLOWED.create();
        }
    }

    public List<? extends Entity> findEntities(CommandSourceStack source) throws CommandSyntaxException {
        checkPermissions(source);
        if (!includesEntities) {
            return findPlayers(source);
        }
        if (playerName != null) {
            ServerPlayer player = source.getServer().getPlayerList().getPlayerByName(playerName);
            return player == null ? List.of() : List.of(player);
        }
        if (entityUUID != null) {
            for (ServerLevel level : source.getServer().getAllLevels()) {
                Entity entity = level.getEntity(entityUUID);
                if (entity != null && (type == null || entity.getType() == type)) {
                    return List.of(entity);
                }
            }
            return List.of();
        }
        Vec3 pos = position.apply(source.getPosition());
        Predicate<Entity> predicate = getPredicate(pos);
        if (currentEntity) {
            Entity self = source.getEntity();
            return self != null && predicate.test(self) ? List.of(self) : List.of();
        }
        List<Entity> list = new ArrayList<>();
        if (worldLimited) {
            addEntities(list, source.getLevel(), predicate);
        } else {
            for (ServerLevel level : source.getServer().getAllLevels()) {
                addEntities(list, level, predicate);
            }
        }
        return sortAndLimit(pos, list);
    }

    private void addEntities(List<Entity> list, ServerLevel level, Predicate<Entity> predicate) {
        int limit = getResultLimit();
        for (Entity entity : level.getAllEntities()) {
            if (list.size() >= limit) {
                return;
            }
            if (predicate.test(entity)) {
                list.add(entity);
            }
        }
    }

    private int getResultLimit() {
        return order == ORDER_ARBITRARY ? maxResults : Integer.MAX_VALUE;
    }

    public List<ServerPlayer> findPlayers(CommandSourceStack source) throws CommandSyntaxException {
        checkPermissions(source);
        if (playerName != null) {
            ServerPlayer player = source.getServer().getPlayerList().getPlayerByName(playerName);
            return player == null ? List.of() : List.of(player);
        }
        if (entityUUID != null) {
            ServerPlayer player = source.getServer().getPlayerList().getPlayer(entityUUID);
            return player == null ? List.of() : List.of(player);
        }
        Vec3 pos = position.apply(source.getPosition());
        Predicate<Entity> predicate = getPredicate(pos);
        if (currentEntity) {
            return source.getEntity() instanceof ServerPlayer player && predicate.test(player) ? List.of(player) : List.of();
        }
        int limit = getResultLimit();
        List<ServerPlayer> list = new ArrayList<>();
        for (ServerPlayer player : source.getServer().getPlayerList().getPlayers()) {
            if ((!worldLimited || player.level() == source.getLevel()) && predicate.test(player)) {
                list.add(player);
                if (list.size() >= limit) {
                    return list;
                }
            }
        }
        return sortAndLimit(pos, list);
    }

    private Predicate<Entity> getPredicate(Vec3 pos) {
        List<Predicate<Entity>> list = new ArrayList<>(contextFreePredicates);
        if (type != null) {
            list.add(e -> e.getType() == type);
        }
        if (aabb != null) {
            AABB box = aabb.move(pos);
            list.add(e -> box.intersects(e.getBoundingBox()));
        }
        if (minDistance != null || maxDistance != null) {
            list.add(e -> {
                double distSqr = e.distanceToSqr(pos);
                return (minDistance == null || distSqr >= minDistance * minDistance)
                        && (maxDistance == null || distSqr <= maxDistance * maxDistance);
            });
        }
        return e -> {
            for (Predicate<Entity> p : list) {
                if (!p.test(e)) {
                    return false;
                }
            }
            return true;
        };
    }

    private <T extends Entity> List<T> sortAndLimit(Vec3 pos, List<T> list) {
        if (list.size() > 1) {
            order.accept(pos, list);
        }
        return list.subList(0, Math.min(maxResults, list.size()));
    }
}
