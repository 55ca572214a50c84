// Stand-in for a Bukkit world: the stand-in server has one, named world.
package org.bukkit;

public class World {
	public String getName() {
		return "world";
	}
}
