// Stand-in for Minecraft 1.20.1: chunks of block entities and a game time. It holds no other blocks, so
// neighbour updates reach nothing.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ChunkEvent;

public abstract class Level implements BlockGetter {
    public final boolean f_46443_;
    protected long gameTime;
    protected final Map<ChunkPos, LevelChunk> chunks = new HashMap<>();

    protected Level(boolean clientSide) { f_46443_ = clientSide; }

    public long m_46467_() { return gameTime; }

    public boolean m_46805_(BlockPos pos) { return chunks.containsKey(new ChunkPos(pos)); }

    /** Loads the chunk if it is not loaded, posting ChunkEvent.Load. */
    public LevelChunk m_6325_(int x, int z) {
        ChunkPos pos = new ChunkPos(x, z);
        LevelChunk chunk = chunks.get(pos);
        if (chunk != null) return chunk;
        // A missing chunk is created empty at once; Minecraft generates it or reads it from disk.
        chunks.put(pos, chunk = new LevelChunk(this, pos));
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(chunk));
        return chunk;
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) { return m_46805_(pos) ? chunks.get(new ChunkPos(pos)).m_7702_(pos) : null; }

    public void m_151523_(BlockEntity blockEntity) {
        blockEntity.m_142339_(this);
        ChunkPos pos = new ChunkPos(blockEntity.m_58899_());
        m_6325_(pos.f_45578_, pos.f_45579_).m_62954_().put(blockEntity.m_58899_(), blockEntity);
    }

    public void m_46672_(BlockPos pos, Block block) {}

    public void m_46717_(BlockPos pos, Block block) {}
}
