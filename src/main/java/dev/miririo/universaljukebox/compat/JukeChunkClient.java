/*
 * Registers and unregisters a block position with JukeChunk's client sound manager, so stop must
 * receive the same position that was given to start.
 */
package dev.miririo.universaljukebox.compat;

import net.minecraft.core.BlockPos;
import net.tommybutz.jukechunk_1_20_1.client.ClientSoundManager;

/** Client-side bridge to JukeChunk's sound manager. */
public final class JukeChunkClient {
    public static void start(BlockPos position) {
        ClientSoundManager.addActiveJukeChunk(position, 1024);
    }

    public static void stop(BlockPos position) {
        ClientSoundManager.removeActiveJukeChunk(position);
    }

    private JukeChunkClient() {
    }
}
