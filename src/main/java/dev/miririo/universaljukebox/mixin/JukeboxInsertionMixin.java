/*
 * Runs before the jukebox's own item-acceptance check and answers false while PlaylistManager
 * reports that the jukebox's position blocks automatic insertion on a server level.
 */
package dev.miririo.universaljukebox.mixin;

import dev.miririo.universaljukebox.PlaylistManager;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Prevent jukeboxes from accepting items while their playlist blocks automatic insertion. */
@Mixin(JukeboxBlockEntity.class)
public abstract class JukeboxInsertionMixin {
    @Inject(method = "canPlaceItem", at = @At("HEAD"), cancellable = true)
    private void universaljukebox$keepPlaylistInStorage(
            int slot,
            ItemStack stack,
            CallbackInfoReturnable<Boolean> result
    ) {
        // The double cast through Object turns the mixin instance into the jukebox it is applied
        // to, giving access to its level and position.
        JukeboxBlockEntity self = (JukeboxBlockEntity) (Object) this;
        if (self.m_58904_() instanceof ServerLevel level
                && PlaylistManager.blocksAutomaticInsertion(level, self.m_58899_())) {
            result.setReturnValue(false);
        }
    }
}
