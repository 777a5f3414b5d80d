// Stand-in for Minecraft's EnchantTableRenderState: the book's state in a frame.
package net.minecraft.client.renderer.blockentity.state;

public class EnchantTableRenderState extends BlockEntityRenderState {
    public float open;
    public float time;
}
