package dev.miririo.universaljukebox;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.RecordItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.tommybutz.jukechunk_1_20_1.BlockEntities.JukeChunkBlockEntity;
import net.tommybutz.jukechunk_1_20_1.client.ClientSoundManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Drives the mod through whole ticks and checks what PlaylistManager and the client's sound set
 * report. Each test gets a fresh level holding a chest above POS with cat in slot 0 and blocks in
 * slot 2, plus a player eight blocks away. start places a jukebox at POS and ticks once, which is
 * enough for cat to start. After each test, a ServerStoppedEvent makes PlaylistManager forget its
 * jukeboxes, the shared client sounds are cleared, and ENABLED and CHECK_INTERVAL go back to their
 * defaults.
 */
class UniversalJukeboxTest {
    static final BlockPos POS = new BlockPos(0, 64, 0);
    static final ItemStack EMPTY = ItemStack.f_41583_;
    /**
     * Static so the anonymous adapter can read it; while it is 0 nothing plays, 10 gives each disc
     * ten ticks, and a negative value makes the adapter's tick throw.
     */
    static int adapterDuration;

    final RecordItem cat = Example.disc("cat", 3);
    final RecordItem blocks = Example.disc("blocks", 2);
    final ServerLevel level = new ServerLevel();
    final ServerPlayer player = new ServerPlayer(level);
    final Set<SoundInstance> sounds = Minecraft.m_91087_().m_91106_().playing;
    final ChestBlockEntity chest = Example.chest(level, POS, cat, null, blocks);

    UniversalJukeboxTest() {
        player.m_6034_(0.5, 64, 8.5);
        level.m_6907_().add(player);
    }

    @AfterEach
    void stopServer() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent());
        sounds.clear();
        PlaylistConfig.ENABLED.set(true);
        PlaylistConfig.CHECK_INTERVAL.set(20);
    }

    JukeboxBlockEntity start() {
        JukeboxBlockEntity jukebox = Example.jukebox(level, POS);
        tick(1);
        return jukebox;
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) Example.tick(level);
    }

    RecordItem playing() {
        InventoryPlaylist.Disc disc = PlaylistManager.playing(level, POS);
        return disc == null ? null : disc.item();
    }

    SoundInstance heard() {
        // Fails unless exactly one sound is playing, so it also catches a doubled sound.
        assertEquals(1, sounds.size());
        return sounds.iterator().next();
    }

    @Test
    void startRegistersServerConfigAndCapability() {
        assertSame(PlaylistConfig.SPEC, ModLoadingContext.get().configs.get(ModConfig.Type.SERVER));
        assertTrue(PlaybackAdapters.CAPABILITY.isRegistered());
    }

    @Test
    void tracksCreatedJukeboxesAndThoseOfLoadedChunks() {
        start();
        assertEquals(cat, playing());
        // After the stop the jukebox is forgotten; only posting its chunk's load event makes it
        // found and played again.
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent());
        tick(1);
        assertNull(playing());
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(level.m_6325_(0, 0)));
        tick(1);
        assertEquals(cat, playing());
    }

    @Test
    void playsDiscsInSlotOrderAndWrapsOnlyWithLoop() {
        PlaylistConfig.LOOP.set(true);
        start();
        // cat lasts 3 s, that is 60 ticks, so it switches on the 60th tick; blocks then takes 40
        // ticks before the loop comes back to cat.
        assertEquals(level.m_46467_() + 60, PlaylistManager.endsAt(level, POS));
        tick(59);
        assertEquals(cat, playing());
        tick(1);
        assertEquals(blocks, playing());
        tick(40);
        assertEquals(cat, playing());
        PlaylistConfig.LOOP.set(false);
        // With LOOP off, cat's 60 ticks and blocks' 40 use up exactly these 100 ticks, after which
        // endsAt reports 0.
        tick(100);
        assertNull(playing());
        assertEquals(0, PlaylistManager.endsAt(level, POS));
    }

    @Test
    void followsEditsAndRestartsWithAReplacedContainer() {
        start();
        // The emptied slot goes unnoticed until the next read, which comes 20 ticks after the
        // start at the default interval.
        chest.m_6836_(0, EMPTY);
        tick(19);
        assertEquals(cat, playing());
        tick(1);
        assertEquals(blocks, playing());
        // A new chest at the same position, now with cat in slot 1, is picked up on the very next
        // tick rather than at the next read.
        Example.chest(level, POS, null, cat);
        tick(1);
        assertEquals(cat, playing());
    }

    @Test
    void eachListenerHearsTheDiscOnceUntilItLeavesOrRespawns() {
        start();
        SoundInstance first = heard();
        // The random source is copied from the actual sound, because a new one is made each time;
        // the rest must match: cat's sound, RECORDS, volume 4 and pitch 1 at POS.
        assertEquals(new SimpleSoundInstance(cat.m_43051_(), SoundSource.RECORDS, 4, 1, ((SimpleSoundInstance) first).random(), POS), first);
        tick(20);
        // While the player stays in range, the same instance keeps playing, so the disc was not
        // sent to the client again.
        assertSame(first, heard());
        // A respawn makes the server send the disc anew, which replaces the sound with a new
        // instance.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
        tick(20);
        assertNotSame(first, heard());
        // Once the player is moved about 80 blocks away, the client is told to stop within 19
        // ticks.
        player.m_6034_(0.5, 64, 80);
        tick(19);
        assertTrue(sounds.isEmpty());
    }

    @Test
    void servesOnlyJukeChunk110WithItsAudioAndManualRecord() {
        // With JukeChunk at 1.1.0, its block is served through JukeChunkClient: there is no
        // vanilla sound and no virtual disc, even with the player 1000 blocks away.
        ModList.get().set("jukechunk_1_20_1", "1.1.0");
        JukeChunkBlockEntity jukeChunk = new JukeChunkBlockEntity(POS, new Block().m_49966_());
        level.m_151523_(jukeChunk);
        player.m_6034_(0.5, 64, 1000);
        tick(1);
        assertTrue(sounds.isEmpty());
        assertEquals(1024, ClientSoundManager.ACTIVE.get(POS));
        assertNull(PlaylistManager.virtualDisc(level, POS));
        // A record set into the JukeChunk block by hand stops its client audio at the next tick.
        jukeChunk.setRecord(new ItemStack(blocks));
        tick(1);
        assertNull(ClientSoundManager.ACTIVE.get(POS));
        jukeChunk.setRecord(EMPTY);
        // At version 1.2.0 the same block no longer plays.
        ModList.get().set("jukechunk_1_20_1", "1.2.0");
        tick(1);
        assertNull(playing());
    }

    @Test
    void manualRecordSuspendsThePlaylistUntilTakenOut() {
        JukeboxBlockEntity jukebox = start();
        // A record placed by hand clears the virtual disc at once; the client stops a tick later,
        // and the playlist resumes with cat one tick after the record is taken out.
        jukebox.m_6836_(0, new ItemStack(blocks));
        assertNull(PlaylistManager.virtualDisc(level, POS));
        tick(1);
        assertTrue(sounds.isEmpty());
        jukebox.m_6836_(0, EMPTY);
        tick(1);
        assertEquals(cat, playing());
    }

    @Test
    void signalsAndInsertionBlockingFollowThePlaylist() {
        Example.jukebox(level, POS);
        // Insertion is blocked at the jukebox position even before its first tick, but not at the
        // chest's position one block up.
        assertTrue(PlaylistManager.blocksAutomaticInsertion(level, POS));
        assertFalse(PlaylistManager.blocksAutomaticInsertion(level, POS.m_7494_()));
        tick(1);
        assertEquals(cat, PlaylistManager.virtualDisc(level, POS));
        // With both disc slots emptied the playlist is empty, and insertion is no longer blocked,
        // even before a tick.
        chest.m_6836_(0, EMPTY);
        chest.m_6836_(2, EMPTY);
        assertFalse(PlaylistManager.blocksAutomaticInsertion(level, POS));
    }

    @Test
    void configSpacesReadsAndDisablingStopsEverything() {
        // At 100 ticks between reads, the removal of cat is still unseen after 50 ticks; disabling
        // takes effect on insertion at once and on playback after one tick.
        PlaylistConfig.CHECK_INTERVAL.set(100);
        start();
        chest.m_6836_(0, EMPTY);
        tick(50);
        assertEquals(cat, playing());
        PlaylistConfig.ENABLED.set(false);
        assertFalse(PlaylistManager.blocksAutomaticInsertion(level, POS));
        tick(1);
        assertNull(playing());
        assertTrue(sounds.isEmpty());
    }

    @Test
    void unloadAndRemovalStopAndForget() {
        start();
        // A chunk unload stops the client at once, without a tick.
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Unload(level.m_6325_(0, 0)));
        assertTrue(sounds.isEmpty());
        start();
        // Takes the block entity out of the chunk's map and calls m_7651_ on it; one tick later
        // the client is silent.
        level.m_6325_(0, 0).m_62954_().remove(POS).m_7651_();
        tick(1);
        assertTrue(sounds.isEmpty());
        start();
        // A level unload forgets the jukebox and stops its sound without a tick.
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(level));
        assertNull(playing());
        assertTrue(sounds.isEmpty());
    }

    @Test
    void attachedAdapterPlaysThroughItsHooksUntilItFails() {
        Block modBlock = new Block();
        JukeboxAdapter adapter = new JukeboxAdapter() {
            public ResourceLocation id() { return new ResourceLocation("othermod", "jukebox"); }

            public boolean supports(BlockEntity blockEntity) { return true; }

            public boolean hasManualRecord(BlockEntity blockEntity) { return false; }

            public int duration(BlockEntity blockEntity, InventoryPlaylist.Disc disc) { return adapterDuration; }

            public void tick(ServerLevel level, BlockEntity blockEntity) { if (adapterDuration < 0) throw new IllegalStateException(); }
        };
        MinecraftForge.EVENT_BUS.addListener((AttachCapabilitiesEvent<BlockEntity> event) -> {
            // The adapter is attached only to block entities whose state belongs to modBlock,
            // compared by identity.
            if (event.getObject().m_58900_().m_60734_() == modBlock) event.addCapability(adapter.id(), new ICapabilityProvider() {
                public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
                    return capability == PlaybackAdapters.CAPABILITY ? LazyOptional.of(() -> adapter).cast() : LazyOptional.empty();
                }
            });
        });
        // A plain block entity, neither a jukebox nor a container, at POS; the discs still come
        // from the chest above it.
        level.m_151523_(new BlockEntity(POS, modBlock.m_49966_()) {});
        tick(1);
        assertNull(playing());
        adapterDuration = 10;
        // Once the duration is 10, the next read within these 20 ticks starts cat, and blocks
        // follows 10 ticks later.
        tick(20);
        assertEquals(cat, playing());
        tick(10);
        assertEquals(blocks, playing());
        // A throwing tick hook ends playback and silences the client after one tick.
        adapterDuration = -1;
        tick(1);
        assertNull(playing());
        assertTrue(sounds.isEmpty());
    }
}
