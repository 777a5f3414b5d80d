// Stand-in for Minecraft's Mth: the float maths the renderer uses.
package net.minecraft.util;

public final class Mth {
    public static final float TWO_PI = (float) (Math.PI * 2.0);

    private Mth() {}

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Exact here; Minecraft's Mth.sin reads a lookup table, so its values differ slightly.
     */
    public static float sin(float radians) {
        return (float) Math.sin(radians);
    }

    public static float cos(float radians) {
        return (float) Math.cos(radians);
    }

    public static float lerp(float delta, float start, float end) {
        return start + delta * (end - start);
    }
}
