// Stand-in for Minecraft's Container: numbered item slots.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    int getContainerSize();

    ItemStack getItem(int slot);

    /** Puts a stack in a slot and reports the change through setChanged. */
    void setItem(int slot, ItemStack stack);

    /** Takes a stack out of a slot without reporting the change. */
    ItemStack removeItemNoUpdate(int slot);

    void setChanged();
}
