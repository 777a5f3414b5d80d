package com.cyleza.core;

import net.minecraft.client.renderer.item.ItemStackRenderState;

/**
 * Duck interface for the enchanting table render state, carrying the
 * displayed item and enchant animation state.
 */
public interface EnchantTableRenderStateAccess {

    // -- Item data --
    ItemStackRenderState enchantmotion$getItemState();

    // -- State flags --
    boolean enchantmotion$hasItem();
    void enchantmotion$setHasItem(boolean value);

    int enchantmotion$getLapisCount();
    void enchantmotion$setLapisCount(int count);

    // -- Enchant progress (0.0 to 1.0) --
    float enchantmotion$getEnchantProgress();
    void enchantmotion$setEnchantProgress(float value);

    // -- Enchanting active flag --
    boolean enchantmotion$isEnchanting();
    /**
     * Kept next to progress because core reports progress 1.0 both when an enchant has finished
     * and when none has started.
     */
    void enchantmotion$setIsEnchanting(boolean value);

    // -- Enchant tier (1-3) --
    int enchantmotion$getEnchantTier();
    void enchantmotion$setEnchantTier(int value);
}
