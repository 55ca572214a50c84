// Stand-in for the Bukkit API's static access to the running server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;

public final class Bukkit {
	static Server server;

	public static Server getServer() {
		return server;
	}

	public static Collection<Player> getOnlinePlayers() {
		return server.getOnlinePlayers();
	}

	public static void broadcastMessage(String message) {
		server.broadcastMessage(message);
	}
}
