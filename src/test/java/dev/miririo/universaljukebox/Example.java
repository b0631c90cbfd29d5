/*
 * Runnable demonstration of a playlist from start to end. Its static block builds the mod,
 * registers PlaylistManager on the Forge bus and posts RegisterCapabilitiesEvent, so anything that
 * uses Example, the tests included, gets this setup first. main places a jukebox at (0, 64, 0), a
 * chest with the given discs above it and a player four blocks away. It then ticks until
 * PlaylistManager reports nothing playing, printing each sound the client starts or stops.
 */
package dev.miririo.universaljukebox;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.RecordItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.JukeboxBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/** Does Forge's part on the stand-in host, then plays the discs given as name:seconds from a chest on a jukebox. */
public final class Example {
    static {
        new UniversalJukebox();
        MinecraftForge.EVENT_BUS.register(PlaylistManager.class);
        FMLJavaModLoadingContext.get().getModEventBus().post(new RegisterCapabilitiesEvent());
    }

    static void tick(ServerLevel level) {
        // One call is one game tick: the time advances by one, then the server tick event lets
        // PlaylistManager act.
        level.m_8793_(() -> true);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }

    static RecordItem disc(String name, int seconds) {
        // The analog output stays within 0 to 15 as name length mod 16, so cat gives 3 and blocks
        // gives 6; the length is in seconds, so cat:3 lasts 60 ticks.
        return new RecordItem(name.length() % 16, new SoundEvent(new ResourceLocation("minecraft", "music_disc." + name)), seconds);
    }

    static JukeboxBlockEntity jukebox(ServerLevel level, BlockPos pos) {
        JukeboxBlockEntity jukebox = new JukeboxBlockEntity(pos, new JukeboxBlock().m_49966_());
        level.m_151523_(jukebox);
        return jukebox;
    }

    static ChestBlockEntity chest(ServerLevel level, BlockPos pos, RecordItem... discs) {
        // The chest sits one block above pos; null entries leave their slot empty, so chest(level,
        // pos, cat, null, blocks) puts blocks in slot 2.
        ChestBlockEntity chest = new ChestBlockEntity(pos.m_7494_(), new Block().m_49966_());
        for (int slot = 0; slot < discs.length; slot++) if (discs[slot] != null) chest.m_6836_(slot, new ItemStack(discs[slot]));
        level.m_151523_(chest);
        return chest;
    }

    public static void main(String[] args) {
        ServerLevel level = new ServerLevel();
        BlockPos pos = new BlockPos(0, 64, 0);
        jukebox(level, pos);
        // Each argument is name:seconds, with cat:3 and blocks:2 as the default; an argument
        // without a colon or with a non-numeric length throws.
        chest(level, pos, Stream.of(args.length > 0 ? args : new String[] {"cat:3", "blocks:2"})
                .map(disc -> disc(disc.split(":")[0], Integer.parseInt(disc.split(":")[1]))).toArray(RecordItem[]::new));
        ServerPlayer player = new ServerPlayer(level);
        player.m_6034_(4.5, 64, 0.5);
        level.m_6907_().add(player);
        Set<SoundInstance> heard = new HashSet<>();
        do {
            tick(level);
            Set<SoundInstance> playing = Minecraft.m_91087_().m_91106_().playing;
            // print always returns true, so each sound the client no longer plays is reported as
            // stopped and dropped from heard.
            heard.removeIf(sound -> !playing.contains(sound) && print(level, "stops", sound));
            // heard::add is true only for a sound not seen before, so each start is printed once.
            playing.stream().filter(heard::add).forEach(sound -> print(level, "plays", sound));
        } while (PlaylistManager.playing(level, pos) != null);
    }

    private static boolean print(ServerLevel level, String what, SoundInstance sound) {
        System.out.printf("tick %d: the client %s %s%n", level.m_46467_(), what, ((SimpleSoundInstance) sound).sound().m_11660_());
        return true;
    }
}
