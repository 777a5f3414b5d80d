/*
 * Changes the enchanting table block in two ways: it can swallow a right-click so the menu stays
 * closed, and it gives the table a server-side ticker. Whether opening is blocked is decided by
 * CyleZaCore from the level and position. The server ticker calls the same
 * CyleZaCore.tickAnimation used by the client book tick hook on the block entity, so the animation
 * advances on both sides.
 */
package com.cyleza.core.mixin;

import com.cyleza.core.EnchantTableItemHolder;
import com.cyleza.core.CyleZaCore;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.EnchantingTableBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.BlockEntityTypes;
import net.minecraft.world.level.block.entity.EnchantingTableBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EnchantingTableBlock.class)
public abstract class EnchantingTableBlockMixin extends BaseEntityBlock {

    protected EnchantingTableBlockMixin(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Inject(method = "useWithoutItem", at = @At("HEAD"), cancellable = true, remap = false)
    private void enchantmotion$preventOpenWhileEnchanting(
            BlockState state,
            Level level,
            BlockPos pos,
            Player player,
            BlockHitResult result,
            CallbackInfoReturnable<InteractionResult> returnable) {
        // When the core reports the table busy, returning SUCCESS consumes the interaction and
        // cancels the vanilla method before it opens the menu.
        if (CyleZaCore.preventOpenWhileEnchanting(level, pos)) {
            returnable.setReturnValue(InteractionResult.SUCCESS);
        }
    }

    @Inject(method = "getTicker", at = @At("HEAD"), cancellable = true, remap = false)
    private <T extends BlockEntity> void enchantmotion$enableServerTicker(
            Level level,
            BlockState state,
            BlockEntityType<T> type,
            CallbackInfoReturnable<BlockEntityTicker<T>> returnable) {
        // On the client nothing is changed, so the vanilla book animation ticker stays in place.
        if (level.isClientSide()) {
            return;
        }

        // On the server the vanilla result is replaced; createTickerHelper only yields a ticker
        // when the type matches the enchanting table type, and gives null otherwise.
        returnable.setReturnValue(createTickerHelper(
                type,
                BlockEntityTypes.ENCHANTING_TABLE,
                (tickLevel, tickPos, tickState, entity) -> {
                    // Only block entities implementing the holder interface are ticked.
                    if (entity instanceof EnchantTableItemHolder holder) {
                        CyleZaCore.tickAnimation(holder, tickLevel, tickPos);
                    }
                }
        ));
    }
}
