// Stand-in for Mojang's PoseStack: a stack of transform matrices (JOML).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionfc;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Pose(new Matrix4f()));
    }

    public void pushPose() {
        poses.push(new Pose(new Matrix4f(last().pose)));
    }

    public void popPose() {
        poses.pop();
    }

    public Pose last() {
        return poses.peek();
    }

    public void translate(float x, float y, float z) {
        last().pose.translate(x, y, z);
    }

    public void scale(float x, float y, float z) {
        last().pose.scale(x, y, z);
    }

    /**
     * Only the position matrix is kept here; Minecraft's Pose also carries a normal matrix that
     * scaling and rotation update.
     */
    public static final class Pose {
        private final Matrix4f pose;

        private Pose(Matrix4f pose) {
            this.pose = pose;
        }

        public Matrix4f pose() {
            return pose;
        }

        public void rotate(Quaternionfc rotation) {
            pose.rotate(rotation);
        }
    }
}
