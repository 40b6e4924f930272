// Stand-in for the Bukkit API: fired after a player has moved to a new place.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerMoveEvent extends Event {
    public PlayerMoveEvent(Player player) {
        super(player);
    }
}
