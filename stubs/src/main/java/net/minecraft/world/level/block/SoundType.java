// Stand-in for Minecraft's SoundType: the sound a block makes when placed, at one volume and pitch for all.
package net.minecraft.world.level.block;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

public class SoundType {
    public static final SoundType STONE = new SoundType(SoundEvents.STONE_PLACE);
    public static final SoundType WOOL = new SoundType(SoundEvents.WOOL_PLACE);

    private final SoundEvent placeSound;

    private SoundType(SoundEvent placeSound) {
        this.placeSound = placeSound;
    }

    public float getVolume() {
        return 1.0F;
    }

    public float getPitch() {
        return 1.0F;
    }

    public SoundEvent getPlaceSound() {
        return placeSound;
    }
}
