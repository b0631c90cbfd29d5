// Stand-in for Minecraft 1.20.1.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;

public class ServerLevel extends Level {
    private final ServerChunkCache chunkSource = new ServerChunkCache();
    private final List<ServerPlayer> players = new ArrayList<>();

    public ServerLevel() { super(false); }

    public ServerChunkCache m_7726_() { return chunkSource; }

    public List<ServerPlayer> m_6907_() { return players; }

    /**
     * Only advances game time; Minecraft's level tick also runs entities, block entities and
     * chunks.
     */
    public void m_8793_(BooleanSupplier hasTimeLeft) { gameTime++; }

    public class ServerChunkCache {
        /** The chunk if loaded, else null. */
        public LevelChunk m_7131_(int x, int z) { return chunks.get(new ChunkPos(x, z)); }
    }
}
