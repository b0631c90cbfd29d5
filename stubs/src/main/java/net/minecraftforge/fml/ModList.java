// Stand-in for Forge 47.
package net.minecraftforge.fml;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.maven.artifact.versioning.ArtifactVersion;
import org.apache.maven.artifact.versioning.DefaultArtifactVersion;

public class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Map<String, ModContainer> mods = new ConcurrentHashMap<>();

    public interface ModContainer {
        IModInfo getModInfo();
    }

    public interface IModInfo {
        ArtifactVersion getVersion();
    }

    public static ModList get() { return INSTANCE; }

    public Optional<ModContainer> getModContainerById(String modId) { return Optional.ofNullable(mods.get(modId)); }

    /** Stand-in only: the mods folder holds this mod at this version, or, with null, not at all. */
    public void set(String modId, String version) {
        if (version == null) mods.remove(modId);
        else mods.put(modId, () -> () -> new DefaultArtifactVersion(version));
    }
}
