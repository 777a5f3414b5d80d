// Stand-in for Minecraft's OverlayTexture: packs how far a model is whitened (0-15, low bits)
// and whether it flashes red as hurt (bit 16).
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    public static final int NO_OVERLAY = pack(0.0F, false);

    private OverlayTexture() {}

    public static int pack(float whiteAmount, boolean hurt) {
        return (int) (whiteAmount * 15.0F) | (hurt ? 1 << 16 : 0);
    }
}
