// Stand-in for Minecraft 1.20.1.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class LevelChunk extends ChunkAccess {
    private final Level level;
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

    public LevelChunk(Level level, ChunkPos pos) { super(pos); this.level = level; }

    public Level m_62953_() { return level; }

    public Map<BlockPos, BlockEntity> m_62954_() { return blockEntities; }

    /**
     * This is a plain map lookup, so a removed block entity is still returned, while the game
     * drops it and returns null.
     */
    public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); }
}
