// Stand-in for the Bukkit API: the item types the plugin and the stand-in server use, by legacy id.
package org.bukkit;

public enum Material {
    AIR(0), IRON_BARS(101);

    private final int id;

    Material(int id) {
        this.id = id;
    }

    public static Material getMaterial(int id) {
        for (Material material : values()) {
            if (material.id == id) {
                return material;
            }
        }
        return null;
    }
}
