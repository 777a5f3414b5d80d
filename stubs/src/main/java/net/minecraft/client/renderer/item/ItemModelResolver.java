// Stand-in for Minecraft's ItemModelResolver: picks the model of a stack.
package net.minecraft.client.renderer.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemModelResolver {
    /** Fills the state from the stack; an empty stack leaves it empty. */
    public void updateForTopItem(ItemStackRenderState output, ItemStack stack, ItemDisplayContext context, Level level, Entity owner, int seed) {
        output.clear();
        if (!stack.isEmpty()) {
            output.item = stack.getItem();
        }
    }
}
