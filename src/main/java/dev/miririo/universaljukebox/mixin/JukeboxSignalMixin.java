/*
 * Overrides two jukebox redstone queries on the server whenever PlaylistManager reports a virtual
 * disc at the block's position, and leaves both to the original code otherwise. The direct signal
 * becomes a constant, while the comparator reading comes from the disc itself.
 */
package dev.miririo.universaljukebox.mixin;

import dev.miririo.universaljukebox.PlaylistManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.RecordItem;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.JukeboxBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Expose a virtual disc to comparators and redstone. */
@Mixin(JukeboxBlock.class)
public abstract class JukeboxSignalMixin {
    @Inject(method = "getSignal", at = @At("HEAD"), cancellable = true)
    private void universaljukebox$signal(
            BlockState state,
            BlockGetter world,
            BlockPos position,
            Direction side,
            CallbackInfoReturnable<Integer> result
    ) {
        // Fifteen is returned for every side as long as a virtual disc exists, while client-side
        // or other block getters fall through to the original method.
        if (world instanceof ServerLevel level && PlaylistManager.virtualDisc(level, position) != null) {
            result.setReturnValue(15);
        }
    }

    @Inject(method = "getAnalogOutputSignal", at = @At("HEAD"), cancellable = true)
    private void universaljukebox$comparator(
            BlockState state,
            Level world,
            BlockPos position,
            CallbackInfoReturnable<Integer> result
    ) {
        if (world instanceof ServerLevel level) {
            RecordItem disc = PlaylistManager.virtualDisc(level, position);
            if (disc != null) {
                // The comparator output is whatever m_43049_ gives for this disc, so different
                // discs can yield different strengths.
                result.setReturnValue(disc.m_43049_());
            }
        }
    }
}
