// Stand-in for NeoForge's ExistingFileHelper: whether a resource exists on the class path or was generated in this run.
// Vanilla's own resources (the "minecraft" namespace) count as existing: the game's client jar isn't here.
package net.neoforged.neoforge.common.data;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;

public class ExistingFileHelper {
    private final Set<String> generated = new HashSet<>();

    public boolean exists(ResourceLocation loc, ResourceType type) {
        return exists(loc, type.packType(), type.suffix(), type.prefix());
    }

    public boolean exists(ResourceLocation loc, PackType packType, String pathSuffix, String pathPrefix) {
        String path = packType.getDirectory() + "/" + loc.getNamespace() + "/" + pathPrefix + "/" + loc.getPath() + pathSuffix;
        return loc.getNamespace().equals(ResourceLocation.DEFAULT_NAMESPACE) || generated.contains(path)
                || ExistingFileHelper.class.getClassLoader().getResource(path) != null;
    }

    public void trackGenerated(ResourceLocation loc, ResourceType type) {
        generated.add(type.packType().getDirectory() + "/" + loc.getNamespace() + "/" + type.prefix() + "/" + loc.getPath() + type.suffix());
    }

    public record ResourceType(PackType packType, String suffix, String prefix) {
    }
}
