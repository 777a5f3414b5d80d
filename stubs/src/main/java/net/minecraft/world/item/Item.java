// Stand-in for Minecraft's Item: an item kind, registered under its id.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class Item {
    private static final Map<String, Item> BY_ID = new HashMap<>();

    private final String id;

    public Item(String id) {
        this.id = id;
        BY_ID.put(id, this);
    }

    public static Item byId(String id) {
        return BY_ID.get(id);
    }

    @Override
    public String toString() {
        return id;
    }
}
