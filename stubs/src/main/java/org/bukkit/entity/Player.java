// Stand-in for the Bukkit API: an online player of the stand-in server. An op has every
// permission, others none. Messages are printed as "[Name] text" without colour codes.
package org.bukkit.entity;

import java.io.PrintStream;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender {
    private final String name;
    private final boolean op;
    private final PrintStream out;
    private final PlayerInventory inventory = new PlayerInventory();
    private Location location;

    public Player(String name, boolean op, Location location, PrintStream out) {
        this.name = name;
        this.op = op;
        this.location = location;
        this.out = out;
    }

    @Override
    public void sendMessage(String message) {
        out.println("[" + name + "] " + message.replaceAll("\u00a7.", ""));
    }

    @Override
    public boolean hasPermission(String permission) {
        return op;
    }

    @Override
    public String getName() {
        return name;
    }

    public Location getLocation() {
        return location;
    }

    public void teleport(Location location) {
        this.location = location;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand() {
        return inventory.getItem(0);
    }
}
