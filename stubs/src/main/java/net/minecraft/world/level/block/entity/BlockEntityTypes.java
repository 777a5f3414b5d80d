// Stand-in for Minecraft's BlockEntityTypes: the block entity kinds the mod uses.
package net.minecraft.world.level.block.entity;

public final class BlockEntityTypes {
    public static final BlockEntityType<EnchantingTableBlockEntity> ENCHANTING_TABLE = new BlockEntityType<>();

    private BlockEntityTypes() {}
}
