// Stand-in for Minecraft's ObjectiveCriteria: the named criteria an objective tracks (dummy, trigger, deaths, kills, ...).
package net.minecraft.world.scores.criteria;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.util.StringRepresentable;

public class ObjectiveCriteria {
    private static final Map<String, ObjectiveCriteria> CUSTOM_CRITERIA = new HashMap<>();
    private static final Map<String, ObjectiveCriteria> CRITERIA_CACHE = new HashMap<>();

    public static final ObjectiveCriteria DUMMY = registerCustom("dummy");
    public static final ObjectiveCriteria TRIGGER = registerCustom("trigger");
    public static final ObjectiveCriteria DEATH_COUNT = registerCustom("deathCount");
    public static final ObjectiveCriteria KILL_COUNT_PLAYERS = registerCustom("playerKillCount");
    public static final ObjectiveCriteria KILL_COUNT_ALL = registerCustom("totalKillCount");
    public static final ObjectiveCriteria HEALTH = registerCustom("health", true, RenderType.HEARTS);
    public static final ObjectiveCriteria FOOD = registerCustom("food", true, RenderType.INTEGER);
    public static final ObjectiveCriteria AIR = registerCustom("air", true, RenderType.INTEGER);
    public static final ObjectiveCriteria ARMOR = registerCustom("armor", true, RenderType.INTEGER);
    public static final ObjectiveCriteria EXPERIENCE = registerCustom("xp", true, RenderType.INTEGER);
    public static final ObjectiveCriteria LEVEL = registerCustom("level", true, RenderType.INTEGER);

    private final String name;
    private final boolean readOnly;
    private final RenderType renderType;

    private static ObjectiveCriteria registerCustom(String name, boolean readOnly, RenderType renderType) {
        ObjectiveCriteria criteria = new ObjectiveCriteria(name, readOnly, renderType);
        CUSTOM_CRITERIA.put(name, criteria);
        return criteria;
    }

    private static ObjectiveCriteria registerCustom(String name) {
        return registerCustom(name, false, RenderType.INTEGER);
    }

    protected ObjectiveCriteria(String name, boolean readOnly, RenderType renderType) {
        this.name = name;
        this.readOnly = readOnly;
        this.renderType = renderType;
        CRITERIA_CACHE.put(name, this);
    }

    public static Optional<ObjectiveCriteria> byName(String name) {
        // This stub finds only criteria built by this class; Minecraft's byName also resolves stat
        // criteria written as type:stat and knows the team-kill criteria.
        return Optional.ofNullable(CRITERIA_CACHE.get(name));
    }

    public String getName() {
        return name;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public enum RenderType implements StringRepresentable {
        INTEGER("integer"),
        HEARTS("hearts");

        private final String id;

        RenderType(String id) {
            this.id = id;
        }

        @Override
        public String getSerializedName() {
            return id;
        }
    }
}
