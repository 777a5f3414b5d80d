// Stand-in for Minecraft's BlockEntityType: the kind of a block entity.
package net.minecraft.world.level.block.entity;

public final class BlockEntityType<T extends BlockEntity> {
}
