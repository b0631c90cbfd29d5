// Stand-in for Minecraft 1.20.1 with Forge 47: made, it posts AttachCapabilitiesEvent, and it answers
// getCapability from what was attached.
package net.minecraft.world.level.block.entity;

import java.util.Collection;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

public abstract class BlockEntity implements ICapabilityProvider {
    private final BlockPos pos;
    private final BlockState state;
    private final Collection<ICapabilityProvider> capabilities;
    private Level level;
    private boolean removed;

    /**
     * Unlike the game's BlockEntity constructor, this one takes no block entity type.
     */
    protected BlockEntity(BlockPos pos, BlockState state) {
        this.pos = pos;
        this.state = state;
        AttachCapabilitiesEvent<BlockEntity> event = new AttachCapabilitiesEvent<>(this);
        MinecraftForge.EVENT_BUS.post(event);
        capabilities = event.getCapabilities().values();
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
        return capabilities.stream().map(provider -> provider.getCapability(capability, side))
                .filter(LazyOptional::isPresent).findFirst().orElse(LazyOptional.empty());
    }

    public Level m_58904_() { return level; }

    public void m_142339_(Level level) { this.level = level; }

    public BlockPos m_58899_() { return pos; }

    public BlockState m_58900_() { return state; }

    public boolean m_58901_() { return removed; }

    public void m_7651_() { removed = true; }
}
