package dev.miririo.universaljukebox;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Plays playlists for a block; other mods attach it as a capability. The defaults play as a vanilla jukebox. */
public interface JukeboxAdapter {
    ResourceLocation id();

    boolean supports(BlockEntity blockEntity);

    /** True while a record was put into the block by hand; the playlist then waits. */
    boolean hasManualRecord(BlockEntity blockEntity);

    default boolean vanillaSignals() {
        return false;
    }

    default boolean jukeChunkAudio() {
        return false;
    }

    default double range(BlockEntity blockEntity) {
        return Math.sqrt(PlaylistManager.HEARING_DISTANCE_SQUARED);
    }

    /** The vanilla record volume: 16 blocks of range each. */
    default float volume(BlockEntity blockEntity) {
        return 4.0F;
    }

    default int duration(BlockEntity blockEntity, InventoryPlaylist.Disc disc) {
        return disc.duration();
    }

    default void start(ServerLevel level, BlockEntity blockEntity, InventoryPlaylist.Disc disc) {
    }

    default void tick(ServerLevel level, BlockEntity blockEntity) {
    }

    default void stop(ServerLevel level, BlockEntity blockEntity) {
    }

    /** Tells the player's client to play the disc at the block, or, with a null disc, to stop. */
    default void send(ServerPlayer player, ServerLevel level, BlockEntity blockEntity, InventoryPlaylist.Disc disc,
            int remainingTicks) {
        PlaybackNetwork.send(player, new PlaybackNetwork.Playback(blockEntity.m_58899_(),
                disc == null ? null : disc.item(), volume(blockEntity), jukeChunkAudio()));
    }
}
