// Stand-in for Minecraft's Items: the items the mod and its table use.
package net.minecraft.world.item;

public final class Items {
    public static final Item LAPIS_LAZULI = new Item("minecraft:lapis_lazuli");
    public static final Item ENCHANTED_BOOK = new Item("minecraft:enchanted_book");
    public static final Item DIAMOND_SWORD = new Item("minecraft:diamond_sword");

    private Items() {}
}
