// Stand-in for Minecraft's Bootstrap: loads the vanilla registries' contents (blocks, items, entity types, effects, ...) once.
package net.minecraft.server;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

public class Bootstrap {
    private static volatile boolean isBootstrapped;

    public static void bootStrap() {
        if (isBootstrapped) {
            return;
        }
        isBootstrapped = true;
        // Only loads these classes; unlike the game, there is no registry freeze or stream
        // redirection.
        touch(BuiltInRegistries.REGISTRY);
        touch(Blocks.AIR);
        touch(Items.AIR);
        touch(EntityType.PLAYER);
        touch(MobEffects.GLOWING);
    }

    private static void touch(Object value) {
        if (value == null) {
            throw new IllegalStateException("a vanilla entry was read before it was made");
        }
    }
}
