// Stand-in for the Bukkit API's chat colours.
package org.bukkit;

public enum ChatColor {
	AQUA('b'), DARK_AQUA('3'), RED('c');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "§" + code;
	}
}
