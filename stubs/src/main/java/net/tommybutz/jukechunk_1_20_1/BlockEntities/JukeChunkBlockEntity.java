// Stand-in for JukeChunk 1.1.0.
package net.tommybutz.jukechunk_1_20_1.BlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class JukeChunkBlockEntity extends BlockEntity {
    private ItemStack record = ItemStack.f_41583_;

    public JukeChunkBlockEntity(BlockPos pos, BlockState state) { super(pos, state); }

    public ItemStack getRecord() { return record; }

    public void setRecord(ItemStack record) { this.record = record; }
}
