// Stand-in for the Bukkit API's event for a command, before it runs.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerCommandPreprocessEvent extends PlayerEvent {
	public PlayerCommandPreprocessEvent(Player player, String message) {
		super(player, message);
	}
}
