// Stand-in for Minecraft's ServerOpList: the operators, keyed by profile UUID, saved to ops.json.
package net.minecraft.server.players;

import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;

import java.io.File;

public class ServerOpList extends StoredUserList<GameProfile, ServerOpListEntry> {
    public ServerOpList(File file) {
        super(file);
    }

    @Override
    protected StoredUserEntry<GameProfile> createEntry(JsonObject json) {
        return new ServerOpListEntry(json);
    }

    public boolean canBypassPlayerLimit(GameProfile profile) {
        ServerOpListEntry entry = get(profile);
        return entry != null && entry.getBypassesPlayerLimit();
    }

    @Override
    protected String getKeyForUser(GameProfile profile) {
        return profile.getId().toString();
    }
}
