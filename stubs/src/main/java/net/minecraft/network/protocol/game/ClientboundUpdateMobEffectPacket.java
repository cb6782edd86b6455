// Stand-in for Minecraft's ClientboundUpdateMobEffectPacket: one active effect of an entity, sent to the client.
package net.minecraft.network.protocol.game;

import net.minecraft.core.Holder;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;

public class ClientboundUpdateMobEffectPacket implements Packet<ClientGamePacketListener> {
    private final int entityId;
    private final Holder<MobEffect> effect;
    private final int effectAmplifier;
    private final int effectDurationTicks;
    /**
     * ambient, showIcon and blend are kept as separate booleans with no getters; the game's packet
     * packs these flags into one byte and has a getter for each.
     */
    private final boolean ambient;
    private final boolean visible;
    private final boolean showIcon;
    private final boolean blend;

    public ClientboundUpdateMobEffectPacket(int entityId, MobEffectInstance effectInstance, boolean blend) {
        this.entityId = entityId;
        this.effect = effectInstance.getEffect();
        this.effectAmplifier = effectInstance.getAmplifier();
        this.effectDurationTicks = effectInstance.getDuration();
        this.ambient = effectInstance.isAmbient();
        this.visible = effectInstance.isVisible();
        this.showIcon = effectInstance.showIcon();
        this.blend = blend;
    }

    @Override
    public void handle(ClientGamePacketListener handler) {
        handler.handleUpdateMobEffect(this);
    }

    public int getEntityId() {
        return entityId;
    }

    public Holder<MobEffect> getEffect() {
        return effect;
    }

    public int getEffectAmplifier() {
        return effectAmplifier;
    }

    public int getEffectDurationTicks() {
        return effectDurationTicks;
    }

    public boolean isEffectVisible() {
        return visible;
    }
}
