// Stand-in for Minecraft 1.20.1.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class JukeboxBlockEntity extends BlockEntity {
    private ItemStack record = ItemStack.f_41583_;

    public JukeboxBlockEntity(BlockPos pos, BlockState state) { super(pos, state); }

    public ItemStack m_272036_() { return record; }

    /**
     * This just stores the stack, while the game also starts playback.
     */
    public void m_6836_(int slot, ItemStack stack) { record = stack; }
}
