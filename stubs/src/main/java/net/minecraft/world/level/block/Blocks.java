// Stand-in for Minecraft's Blocks: the blocks an enchanting table needs around it.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    public static final Block AIR = new Block(BlockBehaviour.Properties.of());
    public static final Block BOOKSHELF = new Block(BlockBehaviour.Properties.of());
    public static final Block ENCHANTING_TABLE = new EnchantingTableBlock(BlockBehaviour.Properties.of());

    private Blocks() {}
}
