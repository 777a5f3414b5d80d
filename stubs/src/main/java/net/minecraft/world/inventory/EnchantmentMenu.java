// Stand-in for Minecraft's EnchantmentMenu: an item slot and a lapis slot; a button enchants the item.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class EnchantmentMenu extends AbstractContainerMenu {
    private final Container enchantSlots = new SimpleContainer(2) {
        @Override
        public void setChanged() {
            slotsChanged(this);
        }
    };
    private final ContainerLevelAccess access;

    public EnchantmentMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.ENCHANTMENT, containerId);
        this.access = access;
        addSlot(new Slot(enchantSlots, 0));
        addSlot(new Slot(enchantSlots, 1));
    }

    /** Vanilla works out the offered enchantments here; the stand-in's enchant needs none. */
    @Override
    public void slotsChanged(Container container) {
        super.slotsChanged(container);
    }

    /**
     * Button 0, 1 or 2 enchants the item and uses up button + 1 lapis; with no item or too little
     * lapis the click is refused.
     */
    @Override
    public boolean clickMenuButton(Player player, int id) {
        ItemStack item = enchantSlots.getItem(0);
        ItemStack lapis = enchantSlots.getItem(1);
        if (id < 0 || id > 2 || item.isEmpty() || lapis.getCount() < id + 1) {
            return false;
        }
        item.enchant();
        lapis.shrink(id + 1);
        if (lapis.isEmpty()) {
            enchantSlots.setItem(1, ItemStack.EMPTY);
        }
        enchantSlots.setChanged();
        return true;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        access.execute((level, pos) -> clearContainer(player, enchantSlots));
    }
}
