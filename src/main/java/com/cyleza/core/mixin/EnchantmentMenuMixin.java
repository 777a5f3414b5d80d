/*
 * Links the enchantment menu to the table's stored state over the menu's life: slots are restored
 * from the table when the menu is built, each later slot change and each accepted button click is
 * passed to CyleZaCore, and the slots are handed over again when the menu is removed. Two flags
 * stop the core from treating the slot writes of restoring or closing as player input. The closing
 * flag is set once and never cleared, so after removal no slot change reaches handleSlotsChanged.
 */
package com.cyleza.core.mixin;

import com.cyleza.core.CyleZaCore;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.inventory.MenuType;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EnchantmentMenu.class)
public abstract class EnchantmentMenuMixin extends AbstractContainerMenu {

    @Shadow(remap = false)
    @Final
    private ContainerLevelAccess access;

    @Shadow(remap = false)
    @Final
    private Container enchantSlots;

    @Unique
    private boolean enchantmotion$isClosing = false;

    @Unique
    private boolean enchantmotion$isRestoring = false;

    protected EnchantmentMenuMixin(MenuType<?> type, int containerId) {
        super(type, containerId);
    }

    /**
     * Targets the constructor that takes a ContainerLevelAccess, running after it has set up the
     * fields.
     */
    @Inject(
            method = "<init>(ILnet/minecraft/world/entity/player/Inventory;Lnet/minecraft/world/inventory/ContainerLevelAccess;)V",
            at = @At("TAIL"),
            remap = false
    )
    private void enchantmotion$restoreItemOnOpen(
            int containerId,
            Inventory inventory,
            ContainerLevelAccess access,
            CallbackInfo info) {
        // Slot changes made while restoring must not be handled as player input
        enchantmotion$isRestoring = true;
        try {
            // Reads the shadowed field, which holds the same access the constructor just stored.
            CyleZaCore.restoreMenuSlots(enchantSlots, this.access);
            // Pushes the restored slots to the menu's listeners right away instead of waiting for
            // the next sync.
            broadcastChanges();
        } finally {
            // Cleared in finally so a failed restore cannot leave slot changes ignored for the
            // rest of the menu's life.
            enchantmotion$isRestoring = false;
        }
    }

    @Inject(method = "slotsChanged", at = @At("TAIL"), remap = false)
    private void enchantmotion$onSlotsChanged(Container container, CallbackInfo info) {
        if (enchantmotion$isClosing || enchantmotion$isRestoring) {
            return;
        }

        CyleZaCore.handleSlotsChanged(enchantSlots, access);
    }

    @Inject(method = "clickMenuButton", at = @At("RETURN"), remap = false)
    private void enchantmotion$onClickMenuButton(
            Player player,
            int buttonId,
            CallbackInfoReturnable<Boolean> returnable) {
        // Only clicks the vanilla method accepted and returned true for are passed on; rejected
        // clicks are ignored.
        if (Boolean.TRUE.equals(returnable.getReturnValue())) {
            CyleZaCore.handleClickMenuButton(player, buttonId, access);
        }
    }

    @Inject(method = "removed", at = @At("HEAD"), remap = false)
    private void enchantmotion$persistItemOnClose(Player player, CallbackInfo info) {
        // Set before the core runs, so any slot changes made during or after removal are not
        // handled as input.
        enchantmotion$isClosing = true;
        CyleZaCore.handleMenuClosed(enchantSlots, access);
    }
}
