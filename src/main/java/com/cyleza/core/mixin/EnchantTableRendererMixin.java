/*
 * Connects the vanilla enchanting table renderer to the floating item renderer. The constructor
 * hook keeps the renderer context's item model resolver. The tail of extractRenderState copies the
 * held item, lapis, enchanting flag, partial-tick progress and tier from the block entity into the
 * render state and resolves the item's model into that state. The tail of submit then hands the
 * state to EnchantTableFloatingItemRenderer. A bounding box hook makes the box taller so the
 * raised item is not culled with the table.
 */
package com.cyleza.core.mixin;

import com.cyleza.core.EnchantTableItemHolder;
import com.cyleza.core.EnchantTableRenderStateAccess;
import com.cyleza.core.client.EnchantTableFloatingItemRenderer;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.EnchantTableRenderer;
import net.minecraft.client.renderer.blockentity.state.EnchantTableRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.EnchantingTableBlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EnchantTableRenderer.class)
public abstract class EnchantTableRendererMixin implements BlockEntityRenderer<EnchantingTableBlockEntity, EnchantTableRenderState> {
    /**
     * Null until the constructor hook runs; while it is null, extraction still sets the flags but
     * resolves no model.
     */
    @Unique
    private ItemModelResolver enchantmotion$itemModelResolver;

    @Inject(method = "<init>", at = @At("TAIL"), remap = false)
    private void enchantmotion$initResolver(BlockEntityRendererProvider.Context context, CallbackInfo ci) {
        this.enchantmotion$itemModelResolver = context.itemModelResolver();
    }

    @Inject(method = "extractRenderState(Lnet/minecraft/world/level/block/entity/EnchantingTableBlockEntity;Lnet/minecraft/client/renderer/blockentity/state/EnchantTableRenderState;FLnet/minecraft/world/phys/Vec3;Lnet/minecraft/client/renderer/feature/ModelFeatureRenderer$CrumblingOverlay;)V", at = @At("TAIL"), remap = false)
    private void enchantmotion$extractItem(
        EnchantingTableBlockEntity blockEntity,
        EnchantTableRenderState state,
        float partialTicks,
        Vec3 cameraPosition,
        ModelFeatureRenderer.CrumblingOverlay breakProgress,
        CallbackInfo ci
    ) {
        // Needs both added interfaces; any other block entity or state is left as vanilla set it.
        if (!(blockEntity instanceof EnchantTableItemHolder holder) || !(state instanceof EnchantTableRenderStateAccess access)) {
            return;
        }

        ItemStack stack = holder.enchantmotion$getItem();
        ItemStack lapis = holder.enchantmotion$getLapis();
        // A null lapis stack counts as zero.
        access.enchantmotion$setLapisCount(lapis == null ? 0 : lapis.getCount());
        access.enchantmotion$setIsEnchanting(holder.enchantmotion$isEnchanting());
        // Progress is interpolated with partialTicks, so the animation moves smoothly between
        // ticks.
        access.enchantmotion$setEnchantProgress(holder.enchantmotion$getEnchantProgress(partialTicks));
        access.enchantmotion$setEnchantTier(holder.enchantmotion$getEnchantTier());

        if (!stack.isEmpty()) {
            access.enchantmotion$setHasItem(true);
            if (this.enchantmotion$itemModelResolver != null) {
                this.enchantmotion$itemModelResolver.updateForTopItem(
                    access.enchantmotion$getItemState(),
                    stack,
                    ItemDisplayContext.FIXED,
                    blockEntity.getLevel(),
                    null,
                    0
                );
            }
            // Returns early so the freshly resolved model is not cleared below.
            return;
        }

        // With no item the flag is dropped and the reused model state is emptied, so it no longer
        // holds an earlier item's model.
        access.enchantmotion$setHasItem(false);
        access.enchantmotion$getItemState().clear();
    }

    @Inject(
        method = "submit(Lnet/minecraft/client/renderer/blockentity/state/EnchantTableRenderState;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;Lnet/minecraft/client/renderer/state/level/CameraRenderState;)V",
        at = @At("TAIL"),
        remap = false
    )
    private void enchantmotion$renderFloatingItem(
        EnchantTableRenderState state,
        PoseStack poseStack,
        SubmitNodeCollector nodeCollector,
        CameraRenderState cameraRenderState,
        CallbackInfo ci
    ) {
        // Runs at TAIL, after the vanilla table and book have been submitted.
        EnchantTableFloatingItemRenderer.render(state, poseStack, nodeCollector, cameraRenderState);
    }

    /**
     * require = 0 lets the mixin apply even when this target method is not found.
     */
    @Inject(
        method = "getRenderBoundingBox(Lnet/minecraft/world/level/block/entity/EnchantingTableBlockEntity;)Lnet/minecraft/world/phys/AABB;",
        at = @At("RETURN"),
        cancellable = true,
        remap = false,
        require = 0
    )
    private void enchantmotion$expandAABB(EnchantingTableBlockEntity entity, CallbackInfoReturnable<AABB> cir) {
        BlockPos pos = entity.getBlockPos();
        // Replaces the original box with one block wide and deep and 2.2 tall from the block's
        // base, covering the floating item and its rise.
        cir.setReturnValue(
            new AABB(
                pos.getX(),
                pos.getY(),
                pos.getZ(),
                pos.getX() + 1,
                pos.getY() + 2.2,
                pos.getZ() + 1
            )
        );
    }
}
