// Stand-in for Minecraft's MobCategory: the spawn category of an entity type.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER("monster", false, false),
    CREATURE("creature", true, true),
    AMBIENT("ambient", true, false),
    AXOLOTLS("axolotls", true, false),
    UNDERGROUND_WATER_CREATURE("underground_water_creature", true, false),
    WATER_CREATURE("water_creature", true, false),
    WATER_AMBIENT("water_ambient", true, false),
    MISC("misc", true, true);

    private final String name;
    private final boolean isFriendly;
    private final boolean isPersistent;

    MobCategory(String name, boolean isFriendly, boolean isPersistent) {
        this.name = name;
        this.isFriendly = isFriendly;
        this.isPersistent = isPersistent;
    }

    public String getName() {
        return name;
    }
}
