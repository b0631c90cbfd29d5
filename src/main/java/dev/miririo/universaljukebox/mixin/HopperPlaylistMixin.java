/*
 * Hooks the hopper's slot-placement check so that, on the server, a container block entity whose
 * playlist blocks automatic insertion reports every slot as unusable. When any condition fails,
 * the injected code does nothing and the original check runs.
 */
package dev.miririo.universaljukebox.mixin;

import dev.miririo.universaljukebox.PlaylistManager;

import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Prevent hoppers from inserting into containers whose playlist blocks automatic insertion. */
@Mixin(HopperBlockEntity.class)
public abstract class HopperPlaylistMixin {
    @Inject(method = "canPlaceItemInContainer", at = @At("HEAD"), cancellable = true)
    private static void universaljukebox$preserveVirtualDiscs(
            Container container,
            ItemStack stack,
            int slot,
            Direction side,
            CallbackInfoReturnable<Boolean> result
    ) {
        if (container instanceof BlockEntity blockEntity
                && blockEntity.m_58904_() instanceof ServerLevel level
                && PlaylistManager.blocksAutomaticInsertion(level, blockEntity.m_58899_())) {
            // Setting the return value cancels the original method at its head, so the hopper sees
            // false for this slot and item whatever they are.
            result.setReturnValue(false);
        }
    }
}
