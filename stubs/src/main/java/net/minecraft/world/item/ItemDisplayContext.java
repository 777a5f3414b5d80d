// Stand-in for Minecraft's ItemDisplayContext: how an item model is shown.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    FIXED
}
