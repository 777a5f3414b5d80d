// Stand-in for Minecraft's client: the level shown and the item model resolver.
package net.minecraft.client;

import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.world.level.Level;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /** The level the client shows, or null before one is joined. */
    public Level level;
    private final ItemModelResolver itemModelResolver = new ItemModelResolver();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public ItemModelResolver getItemModelResolver() {
        return itemModelResolver;
    }
}
