// Stand-in for Minecraft's ItemStack: an item, a count and an enchanted mark.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;

import net.minecraft.nbt.CompoundTag;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    /**
     * Writes a stack as a tag of id, count and enchanted mark; an empty stack as an empty tag.
     */
    public static final Codec<ItemStack> OPTIONAL_CODEC = new Codec<>() {
        @Override
        public Object encode(ItemStack stack) {
            CompoundTag tag = new CompoundTag();
            if (!stack.isEmpty()) {
                tag.put("id", stack.item.toString());
                tag.put("count", stack.count);
                tag.put("enchanted", stack.enchanted);
            }
            return tag;
        }

        @Override
        public ItemStack decode(Object encoded) {
            CompoundTag tag = (CompoundTag) encoded;
            if (!tag.contains("id")) {
                return EMPTY;
            }
            ItemStack stack = new ItemStack(Item.byId((String) tag.get("id")), (Integer) tag.get("count"));
            stack.enchanted = (Boolean) tag.get("enchanted");
            return stack;
        }
    };

    private final Item item;
    private int count;
    private boolean enchanted;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    /**
     * An empty stack gives null here, unlike Minecraft, which gives Items.AIR.
     */
    public Item getItem() {
        return isEmpty() ? null : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    public boolean is(Item other) {
        return !isEmpty() && item == other;
    }

    public boolean isEnchanted() {
        return enchanted;
    }

    /**
     * Only sets a mark, unlike Minecraft's enchant, which takes an enchantment and a level.
     */
    public void enchant() {
        enchanted = true;
    }

    public ItemStack copy() {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.enchanted = enchanted;
        return copy;
    }
}
