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
        String path = type.path(loc);
        return loc.getNamespace().equals(ResourceLocation.DEFAULT_NAMESPACE) || generated.contains(path)
                || ExistingFileHelper.class.getClassLoader().getResource(path) != null;
    }

    public void trackGenerated(ResourceLocation loc, ResourceType type) {
        generated.add(type.path(loc));
    }

    public record ResourceType(PackType packType, String suffix, String prefix) {
        String path(ResourceLocation loc) {
            return packType.getDirectory() + "/" + loc.getNamespace() + "/" + prefix + "/" + loc.getPath() + suffix;
        }
    }
}
