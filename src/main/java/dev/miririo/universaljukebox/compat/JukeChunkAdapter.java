/*
 * Lets the playlist system treat JukeChunk block entities as jukeboxes holding a record placed by
 * hand. Callers are expected to check supports first, because the other per-block methods cast to
 * JukeChunkBlockEntity without checking.
 */
package dev.miririo.universaljukebox.compat;

import dev.miririo.universaljukebox.JukeboxAdapter;
import dev.miririo.universaljukebox.UniversalJukebox;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.fml.ModList;
import net.tommybutz.jukechunk_1_20_1.BlockEntities.JukeChunkBlockEntity;

/** Treat JukeChunk blocks as manual-record jukeboxes and attach JukeChunk audio. */
public final class JukeChunkAdapter implements JukeboxAdapter {
    public static final JukeboxAdapter INSTANCE = new JukeChunkAdapter();

    @Override
    public ResourceLocation id() {
        return new ResourceLocation(UniversalJukebox.MOD_ID, "jukechunk");
    }

    /**
     * A missing JukeChunk mod or any version string other than exactly 1.1.0 yields false, and the
     * instanceof test is only reached once that check passes.
     */
    @Override
    public boolean supports(BlockEntity blockEntity) {
        // Only JukeChunk version 1.1.0 is supported.
        return ModList.get().getModContainerById("jukechunk_1_20_1")
                .map(mod -> mod.getModInfo().getVersion().toString().equals("1.1.0"))
                .orElse(false)
                && blockEntity instanceof JukeChunkBlockEntity;
    }

    @Override
    public boolean hasManualRecord(BlockEntity blockEntity) {
        return !((JukeChunkBlockEntity) blockEntity).getRecord().m_41619_();
    }

    @Override
    public double range(BlockEntity blockEntity) {
        // Fixed for every block, and the same 1024 that JukeChunkClient.start hands to the sound
        // manager.
        return 1024.0D;
    }

    @Override
    public float volume(BlockEntity blockEntity) {
        return 64.0F;
    }

    @Override
    public boolean jukeChunkAudio() {
        return true;
    }
}
