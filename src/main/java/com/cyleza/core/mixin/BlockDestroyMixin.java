/*
 * When Block.destroy runs on an enchanting table state, passes the level and position to
 * CyleZaCore.handleBlockDestroyed; other blocks are passed over.
 */
package com.cyleza.core.mixin;

import com.cyleza.core.CyleZaCore;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EnchantingTableBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hooks Block.destroy() to notify the core when an enchanting table is destroyed.
 */
@Mixin(Block.class)
public abstract class BlockDestroyMixin {
    /**
     * Injected at HEAD and never cancels, so the original destroy always runs afterwards.
     */
    @Inject(method = "destroy", at = @At("HEAD"), remap = false)
    private void enchantmotion$onDestroy(LevelAccessor level, BlockPos pos, BlockState state, CallbackInfo ci) {
        if (state.getBlock() instanceof EnchantingTableBlock) {
            CyleZaCore.handleBlockDestroyed(level, pos);
        }
    }
}
