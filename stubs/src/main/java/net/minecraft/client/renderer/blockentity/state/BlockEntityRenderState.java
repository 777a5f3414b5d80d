// Stand-in for Minecraft's BlockEntityRenderState: what a frame draws of a block entity.
package net.minecraft.client.renderer.blockentity.state;

import net.minecraft.core.BlockPos;

public class BlockEntityRenderState {
    public BlockPos blockPos;
    public int lightCoords;
}
