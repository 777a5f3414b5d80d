// Stand-in for Minecraft's SubmitNodeCollector: keeps each model submitted for drawing, with its
// pose, light and overlay, where the caller can read them.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

public class SubmitNodeCollector {
    public record Node(String model, Matrix4f pose, int lightCoords, int overlayCoords) {}

    public final List<Node> nodes = new ArrayList<>();

    public void submitModel(String model, PoseStack poseStack, int lightCoords, int overlayCoords) {
        nodes.add(new Node(model, new Matrix4f(poseStack.last().pose()), lightCoords, overlayCoords));
    }
}
