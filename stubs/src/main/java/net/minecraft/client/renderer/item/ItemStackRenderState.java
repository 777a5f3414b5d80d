// Stand-in for Minecraft's ItemStackRenderState: the item model to draw, or none.
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.item.Item;

/**
 * Only the item is kept here, while Minecraft's state holds model layers instead.
 */
public class ItemStackRenderState {
    Item item;

    public boolean isEmpty() {
        return item == null;
    }

    public void clear() {
        item = null;
    }

    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords, int overlayCoords, int outlineColor) {
        if (item != null) {
            collector.submitModel(item.toString(), poseStack, lightCoords, overlayCoords);
        }
    }
}
