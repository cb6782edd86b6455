// Stand-in for Minecraft's ClientGamePacketListener: the client's handler of in-game packets.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.common.ClientCommonPacketListener;

public interface ClientGamePacketListener extends ClientCommonPacketListener {
    void handleBlockEntityData(ClientboundBlockEntityDataPacket packet);

    void handleSetExperience(ClientboundSetExperiencePacket packet);

    void handleUpdateMobEffect(ClientboundUpdateMobEffectPacket packet);
}
