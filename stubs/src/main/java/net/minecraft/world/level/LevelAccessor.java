// Stand-in for Minecraft's LevelAccessor: what block hooks are handed; the stand-in's Level is one.
package net.minecraft.world.level;

public interface LevelAccessor {
}
