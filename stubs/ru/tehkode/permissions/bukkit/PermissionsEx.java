// Stand-in for PermissionsEx: its users come from plugins/PermissionsEx/permissions.yml.
package ru.tehkode.permissions.bukkit;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

import ru.tehkode.permissions.PermissionUser;

public class PermissionsEx {
	public static PermissionUser getUser(Player player) {
		File file = new File(Bukkit.getServer().getPluginsFolder(), "PermissionsEx/permissions.yml");
		Map<String, Map<String, Map<String, Object>>> permissions = FileConfiguration.loadYaml(file);
		// Users absent from the file get no permissions, while PermissionsEx gives them its
		// default group.
		Map<String, Object> entry = permissions == null ? null : permissions.get("users").get(player.getName());
		return new PermissionUser(entry == null ? new HashMap<String, Object>() : entry);
	}
}
