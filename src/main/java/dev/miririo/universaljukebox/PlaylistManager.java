/*
 * Finds jukebox-like block entities in server levels and plays a playlist read from the block
 * entity directly above each one. Attach and chunk-load events only queue weak references. The
 * end-of-tick handler checks them against the loaded chunk, creates a PlaybackState per position
 * inside a per-level WorldState, then ticks each state. Each state resolves an adapter, refreshes
 * a PlaylistCursor from InventoryPlaylist, starts the next disc when the current one ends and
 * informs nearby players through the adapter. Unload, player and server-stop events drop or reset
 * the shared static map and queues.
 */
package dev.miririo.universaljukebox;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.RecordItem;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = UniversalJukebox.MOD_ID)
public final class PlaylistManager {
    static final double HEARING_DISTANCE_SQUARED = 64.0 * 64.0;
    /**
     * Keyed by level object identity. An entry appears only when the first jukebox of that level
     * is tracked, and it is removed on level unload or server stop.
     */
    private static final Map<ServerLevel, WorldState> WORLDS = new IdentityHashMap<>();
    /** Weak references so queued block entities can still be collected. */
    private static final ConcurrentLinkedQueue<PendingJukebox> CREATED = new ConcurrentLinkedQueue<>();
    private static final ConcurrentLinkedQueue<PendingChunk> LOADED = new ConcurrentLinkedQueue<>();

    /**
     * attempts counts how many ticks the chunk has been re-queued because its chunk source did not
     * yet return this same object.
     */
    private record PendingChunk(WeakReference<LevelChunk> reference, int attempts) {}

    private record PendingJukebox(WeakReference<BlockEntity> reference, int attempts) {}

    @SubscribeEvent
    public static void created(AttachCapabilitiesEvent<BlockEntity> event) {
        // Every block entity is queued here without filtering; the tick handler decides later
        // whether it is a supported jukebox.
        CREATED.add(new PendingJukebox(new WeakReference<>(event.getObject()), 0));
    }

    @SubscribeEvent
    public static void chunkLoaded(ChunkEvent.Load event) {
        // Only LevelChunks of server levels are queued, so the tick handler never tracks
        // client-side jukeboxes from this path.
        if (event.getLevel() instanceof ServerLevel && event.getChunk() instanceof LevelChunk chunk) {
            LOADED.add(new PendingChunk(new WeakReference<>(chunk), 0));
        }
    }

    @SubscribeEvent
    public static void chunkUnloaded(ChunkEvent.Unload event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        WorldState world = WORLDS.get(level);
        if (world == null) {
            return;
        }
        // An explicit iterator lets entries be removed while looping without a
        // ConcurrentModificationException.
        Iterator<Map.Entry<BlockPos, PlaybackState>> it = world.jukeboxes.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<BlockPos, PlaybackState> entry = it.next();
            if (event.getChunk().m_7697_().equals(new ChunkPos(entry.getKey()))) {
                // Each playback is stopped before it is forgotten, so informed players get their
                // stop message while the state still knows them.
                entry.getValue().stop(level, entry.getKey());
                it.remove();
            }
        }
    }

    @SubscribeEvent
    public static void levelUnloaded(LevelEvent.Unload event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        // The level's state is detached first, then each playback is stopped against that same
        // level.
        WorldState state = WORLDS.remove(level);
        if (state != null) {
            state.jukeboxes.forEach((pos, playback) -> playback.stop(level, pos));
        }
    }

    @SubscribeEvent
    public static void playerConnectionChanged(PlayerEvent event) {
        if (!(event instanceof PlayerEvent.PlayerLoggedInEvent || event instanceof PlayerEvent.PlayerLoggedOutEvent
                || event instanceof PlayerEvent.PlayerRespawnEvent
                || event instanceof PlayerEvent.PlayerChangedDimensionEvent) || event.getEntity().m_9236_().f_46443_) return;
        UUID id = event.getEntity().m_20148_();
        // Removing the player's UUID from every listener set makes the next syncListeners treat
        // them as new, so they are sent the current disc again after a login, respawn or dimension
        // change.
        WORLDS.values().forEach(world -> world.jukeboxes.values().forEach(playback -> playback.listeners.remove(id)));
    }

    @SubscribeEvent
    public static void serverStopped(ServerStoppedEvent event) {
        // Playback is not stopped here; all tracked state and queued candidates are simply
        // dropped.
        WORLDS.clear();
        CREATED.clear();
        LOADED.clear();
    }

    @SubscribeEvent
    public static void serverTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        // Process each queued candidate at most once per tick.
        for (int count = LOADED.size(); count > 0; count--) {
            // Re-queued items go to the tail and the loop count was fixed before polling, so they
            // wait for the next tick. Re-queuing stops once attempts reaches 200, so one chunk is
            // checked at most 201 times.
            PendingChunk pending = LOADED.poll();
            LevelChunk chunk = pending == null ? null : pending.reference().get();
            if (chunk != null && chunk.m_62953_() instanceof ServerLevel level) {
                // A chunk is retried while the chunk source returns a different object for its
                // coordinates; once it returns this exact chunk, each of its block entities is
                // offered for tracking.
                if (level.m_7726_().m_7131_(chunk.m_7697_().f_45578_, chunk.m_7697_().f_45579_) != chunk) {
                    if (pending.attempts() < 200) LOADED.add(new PendingChunk(pending.reference(), pending.attempts() + 1));
                } else for (BlockEntity be : chunk.m_62954_().values()) trackIfSupported(level, be);
            }
        }
        for (int count = CREATED.size(); count > 0; count--) {
            PendingJukebox pending = CREATED.poll();
            if (pending == null) {
                break;
            }
            BlockEntity be = pending.reference().get();
            // Collected block entities, or ones for which m_58901_ reports true, are dropped for
            // good.
            if (be == null || be.m_58901_()) continue;
            if (be.m_58904_() instanceof ServerLevel level) {
                // Tracking needs both the position check and the chunk's block entity at that
                // position to be this same object; otherwise the candidate is retried like a
                // chunk, up to 200 times.
                if (level.m_46805_(be.m_58899_()) && loadedBlockEntity(level, be.m_58899_()) == be) trackIfSupported(level, be);
                else if (pending.attempts() < 200) CREATED.add(new PendingJukebox(pending.reference(), pending.attempts() + 1));
            } else if (be.m_58904_() == null && pending.attempts() < 200) {
                // Retry while a detached block entity has no level yet.
                CREATED.add(new PendingJukebox(pending.reference(), pending.attempts() + 1));
            }
        }
        // Worlds tick after both queues are drained, so a jukebox tracked this tick is also ticked
        // this tick.
        WORLDS.forEach((level, world) -> world.tick(level));
    }

    /** Drops queued candidates that were collected or belong to a client level. */
    public static void discardClientCandidates() {
        CREATED.removeIf(pending -> {
            BlockEntity be = pending.reference().get();
            return be == null || (be.m_58904_() != null && be.m_58904_().f_46443_);
        });
    }

    private static BlockEntity loadedBlockEntity(ServerLevel level, BlockPos pos) {
        // Block coordinates are shifted right by 4 to get chunk coordinates, which rounds toward
        // negative infinity: 17 gives 1, and -1 gives -1.
        LevelChunk chunk = level.m_7726_().m_7131_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
        return chunk == null ? null : chunk.m_7702_(pos);
    }

    private static void trackIfSupported(ServerLevel level, BlockEntity be) {
        // computeIfAbsent makes tracking idempotent, so a block entity offered by both the chunk
        // and the attach queue still gets one PlaybackState.
        if (be instanceof JukeboxBlockEntity || PlaybackAdapters.resolve(be) != null) {
            BlockPos pos = be.m_58899_();
            WORLDS.computeIfAbsent(level, ignored -> new WorldState())
                    .jukeboxes
                    .computeIfAbsent(pos.m_7949_(), ignored -> new PlaybackState(pos));
        }
    }

    /** Disc currently played by the playlist at the position, or null. */
    public static InventoryPlaylist.Disc playing(ServerLevel level, BlockPos pos) {
        WorldState world = WORLDS.get(level);
        PlaybackState state = world == null ? null : world.jukeboxes.get(pos);
        return state == null ? null : state.playing;
    }

    public static boolean blocksAutomaticInsertion(ServerLevel level, BlockPos pos) {
        // Only positions with a resolved adapter are blocked; the block entity above is looked up
        // again and must yield a non-empty InventoryPlaylist.
        return PlaylistConfig.ENABLED.get() && PlaybackAdapters.resolve(loadedBlockEntity(level, pos)) != null
                && !InventoryPlaylist.read(loadedBlockEntity(level, pos.m_7494_())).isEmpty();
    }

    /** Playing disc for adapters using vanilla signals, unless a record was inserted manually. */
    public static RecordItem virtualDisc(ServerLevel level, BlockPos pos) {
        var disc = playing(level, pos);
        WorldState world = WORLDS.get(level);
        PlaybackState state = world == null ? null : world.jukeboxes.get(pos);
        // The disc item is returned only when the position is tracked, playing, uses vanilla
        // signals, passes the m_46805_ check and has an owner without a manually inserted record;
        // otherwise null.
        return disc == null || state == null || state.adapter == null
                || !state.adapter.vanillaSignals() || !level.m_46805_(pos) || state.owner == null
                || state.adapter.hasManualRecord(state.owner)
                ? null : disc.item();
    }

    /** Game time at which the current disc ends, or 0. */
    public static long endsAt(ServerLevel level, BlockPos pos) {
        WorldState world = WORLDS.get(level);
        PlaybackState state = world == null ? null : world.jukeboxes.get(pos);
        // stop also resets endsAt to 0, so a tracked but idle jukebox reports 0 just like an
        // untracked one.
        return state == null ? 0 : state.endsAt;
    }

    /**
     * Holds the playback states of one level, keyed by position.
     */
    private static final class WorldState {
        final Map<BlockPos, PlaybackState> jukeboxes = new HashMap<>();

        void tick(ServerLevel level) {
            Iterator<Map.Entry<BlockPos, PlaybackState>> it = jukeboxes.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<BlockPos, PlaybackState> entry = it.next();
                BlockPos pos = entry.getKey();
                LevelChunk chunk = level.m_7726_()
                        .m_7131_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
                // Entries whose block entity is gone are stopped and removed, so the map never
                // outlives the block entities it tracks.
                if (!level.m_46805_(pos) || chunk == null || chunk.m_7702_(pos) == null) {
                    entry.getValue().stop(level, pos);
                    it.remove();
                    continue;
                }
                try {
                    entry.getValue().tick(level, pos, chunk.m_7702_(pos));
                } catch (RuntimeException | LinkageError ex) {
                    // A failing adapter is dropped instead of breaking the server tick.
                    entry.getValue().stop(level, pos);
                    it.remove();
                    UniversalJukebox.LOGGER.warn("Disabled failing jukebox adapter at {}", pos, ex);
                }
            }
        }
    }

    /**
     * Per-position playback: which adapter and owner it drives, where the playlist is read from,
     * what is playing, until when, and who has been told.
     */
    private static final class PlaybackState {
        /** Spreads listener syncs of different jukeboxes across ticks. */
        final int phase;
        final PlaylistCursor<InventoryPlaylist.Disc> cursor = new PlaylistCursor<>();
        /**
         * UUIDs of players who were sent the current disc; stop only messages these players.
         */
        final Set<UUID> listeners = new HashSet<>();
        JukeboxAdapter adapter;
        /**
         * The block entity the adapter was resolved for, compared by identity each tick to detect
         * replacement.
         */
        BlockEntity owner;
        InventoryPlaylist.Disc playing;
        /**
         * The block entity above the jukebox whose contents were last read into the cursor.
         */
        BlockEntity storage;
        long endsAt;
        /**
         * Game time at or after which the playlist above is read again.
         */
        long nextSnapshot;

        /**
         * floorMod keeps phase within 0..19 even for negative hashes: a hash of -3 gives 17.
         */
        PlaybackState(BlockPos pos) { phase = Math.floorMod(pos.hashCode(), 20); }

        void tick(ServerLevel level, BlockPos pos, BlockEntity jukebox) {
            JukeboxAdapter selected = PlaybackAdapters.resolve(jukebox);
            // Both comparisons are by identity, so an equal but new adapter or block entity still
            // resets the state.
            if (adapter != selected || owner != jukebox) {
                // Tile replacement or a late-appearing adapter starts a fresh cursor.
                stop(level, pos);
                cursor.clear();
                storage = null;
                nextSnapshot = 0;
                adapter = selected;
                owner = jukebox;
            }
            long now = level.m_46467_();
            // Disabling the mod, losing the adapter or inserting a record by hand stops playback
            // and forgets the playlist position.
            if (!PlaylistConfig.ENABLED.get() || adapter == null || adapter.hasManualRecord(jukebox)) {
                stop(level, pos);
                cursor.clear();
                storage = null;
                nextSnapshot = 0;
                return;
            }
            BlockEntity above = loadedBlockEntity(level, pos.m_7494_());
            boolean replaced = storage != above;
            // The playlist is re-read when the block above is replaced or the check interval has
            // elapsed. After a replacement the cleared cursor restarts at the first entry;
            // otherwise playback restarts only if the selection changed.
            if (replaced || now >= nextSnapshot) {
                var before = cursor.current();
                if (replaced) {
                    stop(level, pos);
                    cursor.clear();
                }
                storage = above;
                cursor.refresh(InventoryPlaylist.read(storage));
                nextSnapshot = now + PlaylistConfig.CHECK_INTERVAL.get();
                if (replaced || PlaylistCursor.changed(before, cursor.current())) transition(level, pos, now);
            }
            // When the disc ends, a fresh read that already moved the selection is used as is;
            // otherwise the cursor advances. With slots 0,2,5 playing slot 5, looping selects slot
            // 0, and no looping leaves nothing to play.
            if (playing != null && now >= endsAt) {
                var before = cursor.current();
                cursor.refresh(InventoryPlaylist.read(storage));
                if (!PlaylistCursor.changed(before, cursor.current())) cursor.advance(PlaylistConfig.LOOP.get());
                transition(level, pos, now);
            }
            if (playing == null) return;
            adapter.tick(level, owner);
            // Periodic syncs happen once every 20 ticks per jukebox; with phase 7 they run when
            // now % 20 is 13.
            if ((now + phase) % 20 == 0) syncListeners(level, pos, now);
        }

        void transition(ServerLevel level, BlockPos pos, long now) {
            // The previous disc is stopped first, so a null selection leaves the jukebox silent.
            stop(level, pos);
            var current = cursor.current();
            if (current == null) return;
            playing = current.value();
            int duration = adapter.duration(owner, playing);
            double range = adapter.range(owner);
            // Refuse to play when the adapter reports an invalid duration, range or volume.
            if (duration <= 0 || !Double.isFinite(range) || range <= 0 || range > 65536
                    || !Float.isFinite(adapter.volume(owner)) || adapter.volume(owner) < 0
                    || adapter.volume(owner) > 4096) {
                playing = null;
                cursor.clear();
                return;
            }
            endsAt = now + duration;
            adapter.start(level, owner, playing);
            // playing and endsAt are set before signalling, so a virtualDisc query made after this
            // point sees the new disc.
            notifySignals(level, pos);
            syncListeners(level, pos, now);
            if (PlaylistConfig.DEBUG.get()) {
                UniversalJukebox.LOGGER.debug("Playlist {}: slot {} for {} ticks", pos, current.slot(), playing.duration());
            }
        }

        void syncListeners(ServerLevel level, BlockPos pos, long now) {
            Set<UUID> nearby = new HashSet<>();
            for (ServerPlayer player : level.m_6907_()) {
                // Distance is measured from the block's centre and compared with the square of the
                // adapter's range.
                if (player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= adapter.range(owner) * adapter.range(owner)) {
                    nearby.add(player.m_20148_());
                    if (listeners.add(player.m_20148_()))
                        adapter.send(player, level, owner, playing, (int) Math.max(1, endsAt - now));
                } else if (listeners.remove(player.m_20148_())) {
                    // Players leaving range are sent a null disc; a failing adapter is only
                    // logged, so one bad send does not abort the sync.
                    try { adapter.send(player, level, owner, null, 0); }
                    catch (RuntimeException | LinkageError ex) { UniversalJukebox.LOGGER.debug("Adapter listener cleanup failed", ex); }
                }
            }
            // Forget listeners who are no longer in this level.
            listeners.retainAll(nearby);
        }

        void notifySignals(ServerLevel level, BlockPos pos) {
            // Only adapters that use vanilla signals trigger updates, and only when the position
            // passes the m_46805_ check.
            if (!level.m_46805_(pos) || adapter == null || !adapter.vanillaSignals()) return;
            level.m_46672_(pos, owner.m_58900_().m_60734_());
            level.m_46717_(pos, owner.m_58900_().m_60734_());
        }

        /** Idempotently stop only players this adapter actually informed. */
        void stop(ServerLevel level, BlockPos pos) {
            // Returning early when nothing plays makes repeated calls harmless and keeps idle
            // states from calling the adapter.
            if (playing == null) return;
            for (ServerPlayer player : level.m_6907_())
                if (listeners.contains(player.m_20148_()))
                    try { adapter.send(player, level, owner, null, 0); }
                    catch (RuntimeException | LinkageError ex) { UniversalJukebox.LOGGER.debug("Adapter listener cleanup failed", ex); }
            listeners.clear();
            // playing is cleared before notifySignals, so a virtualDisc query for this position
            // from then on returns null.
            playing = null;
            endsAt = 0;
            notifySignals(level, pos);
            try { adapter.stop(level, owner); }
            catch (RuntimeException | LinkageError ex) { UniversalJukebox.LOGGER.debug("Adapter stop failed", ex); }
        }
    }

    /**
     * Only static members are used, so no instances are created.
     */
    private PlaylistManager() {}
}
