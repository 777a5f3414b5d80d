/*
 * Adds to the enchanting table render state the per-frame fields the floating item renderer needs:
 * a reusable item model state, a has-item flag, lapis count, enchanting flag, progress and tier.
 * The renderer mixin writes them during extractRenderState and EnchantTableFloatingItemRenderer
 * reads them during submit, so each value holds until the next extraction overwrites it.
 */
package com.cyleza.core.mixin;

import com.cyleza.core.EnchantTableRenderStateAccess;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.blockentity.state.EnchantTableRenderState;
import net.minecraft.client.renderer.item.ItemStackRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(EnchantTableRenderState.class)
public abstract class EnchantTableRenderStateMixin extends BlockEntityRenderState implements EnchantTableRenderStateAccess {
    @Unique
    private final ItemStackRenderState enchantmotion$itemState = new ItemStackRenderState();
    @Unique
    private boolean enchantmotion$hasItem = false;
    @Unique
    private int enchantmotion$lapisCount = 0;
    /**
     * Starts at 1.0, which the floating renderer treats as finished, so no enchanting effects show
     * before the first extraction.
     */
    @Unique
    private float enchantmotion$enchantProgress = 1.0F;
    @Unique
    private boolean enchantmotion$isEnchanting = false;
    /**
     * Starts at 1, the same floor the floating renderer applies to the tier.
     */
    @Unique
    private int enchantmotion$enchantTier = 1;

    @Override
    public ItemStackRenderState enchantmotion$getItemState() {
        return enchantmotion$itemState;
    }

    @Override
    public boolean enchantmotion$hasItem() {
        return enchantmotion$hasItem;
    }

    @Override
    public void enchantmotion$setHasItem(boolean hasItem) {
        enchantmotion$hasItem = hasItem;
    }

    @Override
    public int enchantmotion$getLapisCount() {
        return enchantmotion$lapisCount;
    }

    @Override
    public void enchantmotion$setLapisCount(int lapisCount) {
        enchantmotion$lapisCount = lapisCount;
    }

    @Override
    public float enchantmotion$getEnchantProgress() {
        return enchantmotion$enchantProgress;
    }

    @Override
    public void enchantmotion$setEnchantProgress(float progress) {
        enchantmotion$enchantProgress = progress;
    }

    @Override
    public boolean enchantmotion$isEnchanting() {
        return enchantmotion$isEnchanting;
    }

    @Override
    public void enchantmotion$setIsEnchanting(boolean isEnchanting) {
        enchantmotion$isEnchanting = isEnchanting;
    }

    @Override
    public int enchantmotion$getEnchantTier() {
        return enchantmotion$enchantTier;
    }

    @Override
    public void enchantmotion$setEnchantTier(int tier) {
        enchantmotion$enchantTier = tier;
    }
}
