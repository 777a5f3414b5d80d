/*
 * Adds per-table animation state to the enchanting table block entity: the displayed item and
 * lapis, a wall-clock start time, a tier, an explosion flag and a sound mask. The state is reached
 * through the EnchantTableItemHolder methods, while timing, progress, ticking, dropping and
 * save/load logic is handed to CyleZaCore with this entity as the holder. A run starts either from
 * an item becoming enchanted in setItem or from block event 1, and both paths go through
 * triggerEnchant. Each save and each client update carries the extra data through the injected
 * saveAdditional hook.
 */
package com.cyleza.core.mixin;

import com.cyleza.core.EnchantTableItemHolder;
import com.cyleza.core.CyleZaCore;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.EnchantingTableBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EnchantingTableBlockEntity.class)
public abstract class EnchantingTableBlockEntityMixin extends BlockEntity implements EnchantTableItemHolder {

    @Unique
    private ItemStack enchantmotion$item = ItemStack.EMPTY;

    @Unique
    private ItemStack enchantmotion$lapis = ItemStack.EMPTY;

    /**
     * Stays -1 until the first trigger and goes back to -1 on reset; CyleZaCore reads it to decide
     * whether an enchant is running and how far along it is.
     */
    @Unique
    private long enchantmotion$enchantStartTimeMs = -1L;

    /**
     * Holds the button id plus one, never below 1.
     */
    @Unique
    private int enchantmotion$enchantTier = 1;

    @Unique
    private boolean enchantmotion$clientExploded = false;

    /**
     * Cleared to 0 at every trigger and reset, so each run starts with no lapis impact sounds
     * recorded.
     */
    @Unique
    private int enchantmotion$lapisImpactSoundMask = 0;

    public EnchantingTableBlockEntityMixin(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public ItemStack enchantmotion$getItem() {
        // Null is reported as EMPTY, so callers never have to null-check the stack.
        return enchantmotion$item == null ? ItemStack.EMPTY : enchantmotion$item;
    }

    @Override
    public void enchantmotion$setItem(ItemStack stack) {
        ItemStack oldItem = enchantmotion$item;
        // Null and empty stacks are both stored as EMPTY, so the field is never null after this
        // call.
        enchantmotion$item = stack != null && !stack.isEmpty() ? stack : ItemStack.EMPTY;

        // Clearing the item, or swapping it while an animation runs, updates the field but never
        // starts or restarts a run.
        if (enchantmotion$item.isEmpty() || enchantmotion$isEnchanting()) {
            return;
        }

        // Counts as enchantable when already enchanted or an enchanted book.
        boolean oldIsEnchantable = oldItem != null && (oldItem.isEnchanted() || oldItem.is(Items.ENCHANTED_BOOK));
        boolean newIsEnchantable = enchantmotion$item.isEnchanted() || enchantmotion$item.is(Items.ENCHANTED_BOOK);

        // An item that just became enchanted on the table starts the animation on its own; one put
        // on an empty table already enchanted does not.
        if (!oldItem.isEmpty() && !oldIsEnchantable && newIsEnchantable) {
            enchantmotion$triggerEnchant(1);
        }
    }

    @Override
    public ItemStack enchantmotion$getLapis() {
        return enchantmotion$lapis == null ? ItemStack.EMPTY : enchantmotion$lapis;
    }

    @Override
    public void enchantmotion$setLapis(ItemStack stack) {
        enchantmotion$lapis = stack != null && !stack.isEmpty() ? stack : ItemStack.EMPTY;
    }

    @Override
    public void enchantmotion$triggerEnchant(int buttonId) {
        // Wall-clock milliseconds rather than game ticks, so progress follows real time.
        enchantmotion$enchantStartTimeMs = System.currentTimeMillis();
        // Example: button 0 is stored as 1, button 2 as 3, and -5 as 1. The item path passes 1,
        // so it stores 2.
        enchantmotion$enchantTier = Math.max(1, buttonId + 1);
        // Per-run flags are cleared so a new run plays its explosion and lapis sounds again.
        enchantmotion$clientExploded = false;
        enchantmotion$lapisImpactSoundMask = 0;
        // The core receives the raw button id, not the adjusted stored tier.
        CyleZaCore.triggerEnchant(this, level, worldPosition, buttonId);
    }

    @Override
    public float enchantmotion$getEnchantProgress(float partialTick) {
        // The partial tick is passed through so CyleZaCore can interpolate between frames.
        return CyleZaCore.getEnchantProgress(enchantmotion$enchantStartTimeMs, partialTick);
    }

    @Override
    public boolean enchantmotion$isEnchanting() {
        return CyleZaCore.isEnchanting(enchantmotion$enchantStartTimeMs);
    }

    @Override
    public int enchantmotion$getEnchantTier() {
        return enchantmotion$enchantTier;
    }

    @Override
    public void enchantmotion$finishEnchantAndDrop(Level level, BlockPos pos) {
        CyleZaCore.finishEnchantAndDrop(this, level, pos);
    }

    @Override
    public void enchantmotion$resetEnchant() {
        // Tier and the explosion flag are left as they are; only a new trigger resets them.
        enchantmotion$enchantStartTimeMs = -1L;
        enchantmotion$lapisImpactSoundMask = 0;
    }

    @Override
    public boolean enchantmotion$hasClientExploded() {
        return enchantmotion$clientExploded;
    }

    @Override
    public void enchantmotion$setClientExploded(boolean exploded) {
        enchantmotion$clientExploded = exploded;
    }

    @Override
    public int enchantmotion$getLapisImpactSoundMask() {
        return enchantmotion$lapisImpactSoundMask;
    }

    @Override
    public void enchantmotion$setLapisImpactSoundMask(int mask) {
        enchantmotion$lapisImpactSoundMask = mask;
    }

    @Override
    public long enchantmotion$getEnchantStartTimeMs() {
        return enchantmotion$enchantStartTimeMs;
    }

    @Override
    public boolean triggerEvent(int eventId, int eventParam) {
        // Block event 1 starts the enchant animation
        if (eventId == 1) {
            // The event parameter is used as the button id, so a parameter of 2 stores tier 3.
            enchantmotion$triggerEnchant(eventParam);
            return true;
        }
        return super.triggerEvent(eventId, eventParam);
    }

    /**
     * Hooks the static book animation tick after the vanilla book update has run, so the animation
     * is driven on the side that uses this ticker.
     */
    @Inject(method = "bookAnimationTick", at = @At("TAIL"), remap = false)
    private static void enchantmotion$onBookTick(
            Level level,
            BlockPos pos,
            BlockState state,
            EnchantingTableBlockEntity entity,
            CallbackInfo info) {
        if (entity instanceof EnchantTableItemHolder holder) {
            CyleZaCore.tickAnimation(holder, level, pos);
        }
    }

    /**
     * Runs after the vanilla fields are written, appending the item data to the same output.
     */
    @Inject(method = "saveAdditional", at = @At("TAIL"), remap = false)
    private void enchantmotion$saveItem(ValueOutput output, CallbackInfo info) {
        CyleZaCore.saveItemData(this, output);
    }

    /**
     * Mirrors the save hook, reading the item data back after the vanilla fields load.
     */
    @Inject(method = "loadAdditional", at = @At("TAIL"), remap = false)
    private void enchantmotion$loadItem(ValueInput input, CallbackInfo info) {
        CyleZaCore.loadItemData(this, input);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet content is built from getUpdateTag, so clients receive the same data as
        // below.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider provider) {
        // Sends the custom save data, including what the saveAdditional hook adds, so clients can
        // render the item and lapis.
        return saveCustomOnly(provider);
    }
}
