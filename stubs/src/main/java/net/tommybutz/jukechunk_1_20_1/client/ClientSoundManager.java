// Stand-in for JukeChunk 1.1.0.
package net.tommybutz.jukechunk_1_20_1.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;

public class ClientSoundManager {
    /** Stand-in only: the radius of each position whose audio plays. */
    public static final Map<BlockPos, Integer> ACTIVE = new ConcurrentHashMap<>();

    public static void addActiveJukeChunk(BlockPos pos, int radius) { ACTIVE.put(pos, radius); }

    public static void removeActiveJukeChunk(BlockPos pos) { ACTIVE.remove(pos); }
}
