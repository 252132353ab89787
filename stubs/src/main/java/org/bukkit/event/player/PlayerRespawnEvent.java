// Stand-in for the Paper API (see README): only what the plug-in, its example and tests call.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerRespawnEvent extends PlayerEvent {

    public PlayerRespawnEvent(Player player) {
        super(player);
    }
}
