// Stand-in for Minecraft's BlockEntityRendererProvider: its Context hands renderers what they use.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.renderer.item.ItemModelResolver;

public interface BlockEntityRendererProvider {
    record Context(ItemModelResolver itemModelResolver) {}
}
