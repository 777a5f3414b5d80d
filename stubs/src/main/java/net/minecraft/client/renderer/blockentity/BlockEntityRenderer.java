// Stand-in for Minecraft's BlockEntityRenderer: copies a block entity into a render state each
// frame, then submits what it draws.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

public interface BlockEntityRenderer<T extends BlockEntity, S extends BlockEntityRenderState> {
    S createRenderState();

    /** Copies the block entity's position and the light there; with no level, full light. */
    default void extractRenderState(T blockEntity, S state, float partialTicks, Vec3 cameraPosition, ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        Level level = blockEntity.getLevel();
        state.blockPos = blockEntity.getBlockPos();
        state.lightCoords = level != null ? LightCoordsUtil.pack(level.blockLight, level.skyLight) : LightCoordsUtil.pack(15, 15);
    }

    void submit(S state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState cameraRenderState);
}
