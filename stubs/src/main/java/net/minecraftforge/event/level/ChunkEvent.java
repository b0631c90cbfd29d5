// Stand-in for Forge 47.
package net.minecraftforge.event.level;

import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;

public class ChunkEvent extends LevelEvent {
    private final ChunkAccess chunk;

    public ChunkEvent(ChunkAccess chunk) {
        super(chunk instanceof LevelChunk levelChunk ? levelChunk.m_62953_() : null);
        this.chunk = chunk;
    }

    public ChunkAccess getChunk() { return chunk; }

    public static class Load extends ChunkEvent {
        public Load(ChunkAccess chunk) { super(chunk); }
    }

    public static class Unload extends ChunkEvent {
        public Unload(ChunkAccess chunk) { super(chunk); }
    }
}
