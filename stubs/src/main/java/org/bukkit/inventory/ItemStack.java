// Stand-in for the Bukkit API: a stack of one item of one type; stacks are equal on type.
package org.bukkit.inventory;

import org.bukkit.Material;

public class ItemStack {
    private final Material type;

    public ItemStack(Material type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemStack && ((ItemStack) other).type == type;
    }

    @Override
    public int hashCode() {
        return type.hashCode();
    }
}
