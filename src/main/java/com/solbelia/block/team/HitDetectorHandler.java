/*
 * Listens for player damage and death events, builds a HitContext from the damage source and the
 * team registry, then looks up the hit detectors linked to the victim's team colour. For each
 * loaded detector, HitRule.decide combines that detector's config with the context; a firing
 * decision yields a set of UUIDs handed to the detector's fire method, and a successful fire
 * switches the block's POWERED state on. On damage events a firing detector with CANCEL_DAMAGE set
 * also cancels the damage; death events can only fire detectors.
 */
package com.solbelia.block.team;

import com.solbelia.core.hit.HitContext;
import com.solbelia.core.hit.HitDecision;
import com.solbelia.core.hit.HitRule;
import com.solbelia.core.link.LinkIndex;
import com.solbelia.core.team.TeamRegistry;
import com.solbelia.registry.ModBlocks;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Intercepts player damage and deaths. When a player on a team-colour takes damage, every
 * hit-detector linked to that colour decides via {@link HitRule}; one that fires emits Playerstone
 * naming the victim and (where permitted) the attacker.
 */
@EventBusSubscriber(modid = "minigames_rewired")
public final class HitDetectorHandler {

    private HitDetectorHandler() {}

    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        // Passes the event as cancellable and flags it as not a death, so detectors may stop this
        // damage.
        handle(event.getEntity(), event.getSource(), false, event);
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        // A death passes null as the cancellable event, so CANCEL_DAMAGE has no effect here, and
        // the context is flagged as a death.
        handle(event.getEntity(), event.getSource(), true, null);
    }

    private static void handle(
            LivingEntity victimEntity, DamageSource source, boolean fromDeathEvent, @Nullable ICancellableEvent cancellable) {
        // Non-player victims and events on a level that is not a ServerLevel are ignored.
        if (!(victimEntity instanceof ServerPlayer victim) || !(victim.level() instanceof ServerLevel level)) {
            return;
        }
        MinecraftServer server = level.getServer();
        TeamRegistry registry = TeamRegistry.get(server);

        Integer victimColor = registry.teamOf(victim.getUUID());
        if (victimColor == null) {
            return; // unaffiliated players never feed the detector
        }

        Entity sourceEntity = source.getEntity();
        // Only a Player source entity is named; any other entity still marks the context as having
        // a source entity but leaves this null.
        Player attacker = sourceEntity instanceof Player p ? p : null;
        // Null when there is no player source or that player has no team.
        Integer attackerColor = attacker != null ? registry.teamOf(attacker.getUUID()) : null;
        // Passes, in order: whether the source is a player, whether any source entity exists, that
        // player's colour, and whether this came from the death event.
        HitContext context = new HitContext(attacker != null, sourceEntity != null, attackerColor, fromDeathEvent);

        // Only detectors listening on the victim's colour care.
        ResourceLocation type = BuiltInRegistries.BLOCK.getKey(ModBlocks.HIT_DETECTOR.get());
        // The index yields positions, so each one is checked below for being loaded and still
        // holding a hit detector.
        List<BlockPos> detectors = LinkIndex.get(level).query(level, victimColor, type);
        for (BlockPos pos : detectors) {
            // Unloaded positions are skipped before their block entity is read, as are positions
            // that no longer hold a hit detector.
            if (!level.isLoaded(pos) || !(level.getBlockEntity(pos) instanceof HitDetectorBlockEntity detector)) {
                continue;
            }
            // Each detector decides with its own config, so detectors on the same colour can react
            // differently to one hit.
            HitDecision decision = HitRule.decide(
                    detector.config().get(HitDetectorBlockEntity.TRIGGER_SOURCE),
                    detector.config().get(HitDetectorBlockEntity.ON_KILL_ONLY),
                    detector.config().get(HitDetectorBlockEntity.REQUIRE_ATTACKER_TEAM),
                    detector.config().get(HitDetectorBlockEntity.ATTACKER_TEAM),
                    detector.config().get(HitDetectorBlockEntity.PAYLOAD),
                    context);
            if (!decision.fire()) {
                continue;
            }

            // Collect the named participants.
            Set<UUID> named = new LinkedHashSet<>();
            if (decision.includeVictim()) {
                named.add(victim.getUUID());
            }
            if (decision.includeAttacker() && attacker != null) {
                named.add(attacker.getUUID());
            }

            // If nobody is named, fire returns false and the block is not powered, yet the
            // cancellation below still applies.
            if (detector.fire(named)) {
                energize(level, pos);
            }

            // Several detectors may cancel the same event; nothing here sets it back to not
            // cancelled.
            if (cancellable != null && detector.config().get(HitDetectorBlockEntity.CANCEL_DAMAGE)) {
                cancellable.setCanceled(true);
            }
        }
    }

    private static void energize(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // Only switches the block on when it is not already powered, so repeated hits during a
        // pulse cause no extra block updates.
        if (!state.getValue(HitDetectorBlock.POWERED)) {
            level.setBlock(pos, state.setValue(HitDetectorBlock.POWERED, true), Block.UPDATE_ALL);
            level.updateNeighborsAt(pos, state.getBlock()); // notify adjacent comparators / redstone
        }
    }
}
