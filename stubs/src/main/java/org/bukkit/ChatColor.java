// Stand-in for the Bukkit API: the chat colours the plugin uses; each prints as its colour code.
package org.bukkit;

public enum ChatColor {
    RED('c'), GREEN('a'), GOLD('6');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
