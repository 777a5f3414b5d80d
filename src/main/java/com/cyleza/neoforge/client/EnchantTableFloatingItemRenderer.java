/*
 * Deprecated static facade that forwards enchanting-table floating-item render calls to the core
 * renderer. Code that imports this NeoForge-package name keeps working.
 */
package com.cyleza.neoforge.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.state.EnchantTableRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;

/**
 * Deprecated compatibility shim for NeoForge-specific imports.
 *
 * @deprecated Use {@link com.cyleza.core.client.EnchantTableFloatingItemRenderer}.
 */
@Deprecated
public final class EnchantTableFloatingItemRenderer {

    /**
     * Private constructor prevents instances, leaving only the static render entry point.
     */
    private EnchantTableFloatingItemRenderer() {
    }

    public static void render(
            EnchantTableRenderState enchantingTableRenderState,
            PoseStack poseStack,
            SubmitNodeCollector enchantingTableCommandCollector,
            CameraRenderState cameraRenderState
    ) {
        // Passes all four arguments through unchanged and in the same order, adding no work of its
        // own.
        com.cyleza.core.client.EnchantTableFloatingItemRenderer.render(
                enchantingTableRenderState,
                poseStack,
                enchantingTableCommandCollector,
                cameraRenderState
        );
    }
}
