// Stand-in for the Bukkit API: a player breaks a block; cancelled, the block stays as it was.
package org.bukkit.event.block;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class BlockBreakEvent extends Event {
    public BlockBreakEvent(Player player) {
        super(player);
    }
}
