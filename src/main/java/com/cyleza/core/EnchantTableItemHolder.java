package com.cyleza.core;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Duck interface exposing the enchanting table's stored items and enchant animation state.
 */
public interface EnchantTableItemHolder {

    // -- Item slot access --
    ItemStack enchantmotion$getItem();
    void enchantmotion$setItem(ItemStack stack);

    // -- Lapis slot access (second inventory slot) --
    ItemStack enchantmotion$getLapis();
    void enchantmotion$setLapis(ItemStack stack);

    // -- Enchantment animation control --
    void enchantmotion$triggerEnchant(int buttonId);
    float enchantmotion$getEnchantProgress(float partialTick);
    boolean enchantmotion$isEnchanting();
    int enchantmotion$getEnchantTier();
    /**
     * Core calls this from both a scheduled task and the tick, so repeat calls must be harmless.
     */
    void enchantmotion$finishEnchantAndDrop(Level level, BlockPos pos);
    void enchantmotion$resetEnchant();

    // -- Client-side state tracking --
    boolean enchantmotion$hasClientExploded();
    /**
     * Core sets this once the 97% burst has played so it plays once, and clears it when the
     * enchant finishes.
     */
    void enchantmotion$setClientExploded(boolean value);

    // -- Lapis impact sound mask --
    int enchantmotion$getLapisImpactSoundMask();
    /**
     * Core sets bit i once the i-th lapis impact sound has played, so each impact sounds once per
     * enchant.
     */
    void enchantmotion$setLapisImpactSoundMask(int mask);

    // -- Animation timing --
    long enchantmotion$getEnchantStartTimeMs();
}
