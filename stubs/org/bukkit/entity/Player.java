// Stand-in for a Bukkit player: each message it is sent prints as "[<name>] <message>"; PermissionsEx gives its permissions.
package org.bukkit.entity;

import java.io.PrintStream;

import org.bukkit.World;
import org.bukkit.command.CommandSender;

import ru.tehkode.permissions.bukkit.PermissionsEx;

public class Player implements CommandSender {
	private static final World WORLD = new World();
	private final String name;
	private final PrintStream out;

	public Player(String name, PrintStream out) {
		this.name = name;
		this.out = out;
	}

	@Override
	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return name;
	}

	public World getWorld() {
		return WORLD;
	}

	@Override
	public void sendMessage(String message) {
		out.println("[" + name + "] " + message);
	}

	@Override
	public boolean hasPermission(String name) {
		return PermissionsEx.getUser(this).has(name);
	}
}
