/*
 * Handles Playback messages on the client. A message flagged for JukeChunk audio goes to
 * JukeChunkClient, as a start or, with a null disc, as a stop. Any other message first stops and
 * forgets the sound kept for its position, then, unless the disc is null, starts the disc's sound
 * there and keeps it.
 */
package dev.miririo.universaljukebox;

import java.util.HashMap;
import java.util.Map;

import dev.miririo.universaljukebox.compat.JukeChunkClient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;

/** Client only: plays and stops the discs that PlaybackNetwork announces. */
final class PlaybackClient {
    private static final Map<BlockPos, SoundInstance> PLAYING = new HashMap<>();

    static void handle(PlaybackNetwork.Playback message) {
        if (message.jukeChunkAudio()) {
            if (message.disc() == null) JukeChunkClient.stop(message.pos());
            else JukeChunkClient.start(message.pos());
            return;
        }
        SoundManager sounds = Minecraft.m_91087_().m_91106_();
        // Stopping the kept sound first means a repeated play message for a block replaces its
        // sound rather than layering a second one.
        SoundInstance previous = PLAYING.remove(message.pos());
        if (previous != null) sounds.m_120399_(previous);
        if (message.disc() == null) return;
        SoundInstance sound = new SimpleSoundInstance(message.disc().m_43051_(), SoundSource.RECORDS, message.volume(), 1.0F,
                SoundInstance.m_235150_(), message.pos());
        PLAYING.put(message.pos(), sound);
        sounds.m_120367_(sound);
    }

    private PlaybackClient() {}
}
