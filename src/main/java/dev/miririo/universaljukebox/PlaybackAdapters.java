/*
 * Picks the JukeboxAdapter that plays playlists for a block entity. An adapter attached through
 * CAPABILITY by another mod wins. Otherwise the built-in adapters are asked in list order, the
 * vanilla jukebox first and then JukeChunkAdapter.INSTANCE, and the first whose supports accepts
 * the block entity is used. A null block entity, or one that no adapter supports, gives null.
 */
package dev.miririo.universaljukebox;

import java.util.List;

import dev.miririo.universaljukebox.compat.JukeChunkAdapter;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;

/** Finds the adapter that plays playlists for a block entity. */
public final class PlaybackAdapters {
    /**
     * Key under which other mods attach their adapter; resolve looks it up before asking any
     * built-in adapter.
     */
    public static final Capability<JukeboxAdapter> CAPABILITY = CapabilityManager.get(new CapabilityToken<>() {});

    /** The vanilla jukebox: a record inside it counts as manual. */
    private static final JukeboxAdapter JUKEBOX = new JukeboxAdapter() {
        @Override
        public ResourceLocation id() {
            return new ResourceLocation(UniversalJukebox.MOD_ID, "jukebox");
        }

        @Override
        public boolean supports(BlockEntity blockEntity) {
            return blockEntity instanceof JukeboxBlockEntity;
        }

        @Override
        public boolean hasManualRecord(BlockEntity blockEntity) {
            return !((JukeboxBlockEntity) blockEntity).m_272036_().m_41619_();
        }

        @Override
        public boolean vanillaSignals() {
            // This adapter turns vanillaSignals on, where the interface default is false.
            return true;
        }
    };

    /**
     * Order matters: the first adapter whose supports accepts the block entity is chosen.
     */
    private static final List<JukeboxAdapter> BUILT_IN = List.of(JUKEBOX, JukeChunkAdapter.INSTANCE);

    /** The attached adapter, else the first built-in one that supports the block entity, else null. */
    public static JukeboxAdapter resolve(BlockEntity blockEntity) {
        if (blockEntity == null) return null;
        JukeboxAdapter attached = blockEntity.getCapability(CAPABILITY).orElse(null);
        if (attached != null) return attached;
        return BUILT_IN.stream().filter(adapter -> adapter.supports(blockEntity)).findFirst().orElse(null);
    }

    private PlaybackAdapters() {}
}
