// Stand-in for the Bukkit API: a player's inventory; slot 0 is the hand.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory {
    private final ItemStack[] slots = new ItemStack[36];

    public void addItem(ItemStack... items) {
        for (ItemStack item : items) {
            for (int slot = 0; slot < slots.length; slot++) {
                if (slots[slot] == null) {
                    slots[slot] = item;
                    break;
                }
            }
        }
    }

    public ItemStack getItem(int slot) {
        return slots[slot] == null ? new ItemStack(Material.AIR) : slots[slot];
    }
}
