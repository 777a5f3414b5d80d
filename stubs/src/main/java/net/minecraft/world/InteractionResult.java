// Stand-in for Minecraft's InteractionResult: how a use was handled.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    PASS
}
