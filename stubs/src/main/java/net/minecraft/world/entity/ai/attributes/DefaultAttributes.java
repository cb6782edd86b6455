// Stand-in for Minecraft's DefaultAttributes: each living entity type's attribute supplier, with NeoForge's modifications.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;

public class DefaultAttributes {
    /**
     * The creeper, giant, skeleton and zombie all get the plain monster attributes here, while
     * Minecraft gives each its own, such as a giant's 100 max health.
     */
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> SUPPLIERS = new HashMap<>(Map.of(
            EntityType.ARMOR_STAND, LivingEntity.createLivingAttributes().build(),
            EntityType.CHICKEN, Chicken.createAttributes().build(),
            EntityType.COW, Cow.createAttributes().build(),
            EntityType.CREEPER, Monster.createMonsterAttributes().build(),
            EntityType.GIANT, Monster.createMonsterAttributes().build(),
            EntityType.PLAYER, Player.createAttributes().build(),
            EntityType.SKELETON, Monster.createMonsterAttributes().build(),
            EntityType.ZOMBIE, Monster.createMonsterAttributes().build()));
    // NeoForge's modified suppliers, consulted first.
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> MODIFIED = new HashMap<>();

    public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
        AttributeSupplier modified = MODIFIED.get(type);
        return modified != null ? modified : SUPPLIERS.get(type);
    }

    public static boolean hasSupplier(EntityType<?> type) {
        return SUPPLIERS.containsKey(type) || MODIFIED.containsKey(type);
    }

    // Stand-in for NeoForge's startup hook: posts EntityAttributeModificationEvent on the mod bus and
    // applies what the listeners added on top of each type's supplier.
    public static void applyModifications(IEventBus modBus) {
        Map<EntityType<? extends LivingEntity>, AttributeSupplier.Builder> added = new HashMap<>();
        modBus.post(new EntityAttributeModificationEvent(added));
        added.forEach((type, extra) -> {
            AttributeSupplier base = getSupplier(type);
            AttributeSupplier.Builder builder = base != null ? new AttributeSupplier.Builder(base) : new AttributeSupplier.Builder();
            builder.combine(extra);
            MODIFIED.put(type, builder.build());
        });
    }
}
