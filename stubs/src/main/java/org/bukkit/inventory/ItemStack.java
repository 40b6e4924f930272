// Stand-in for the Bukkit API: a stack of items of one type; stacks are equal on type and amount.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;

public class ItemStack {
    private final Material type;
    private final int amount = 1;

    public ItemStack(Material type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemStack && ((ItemStack) other).type == type && ((ItemStack) other).amount == amount;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount);
    }
}
