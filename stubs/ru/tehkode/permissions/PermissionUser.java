// Stand-in for a PermissionsEx user: its prefix and permission nodes.
package ru.tehkode.permissions;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PermissionUser {
	private final Map<String, Object> entry;

	public PermissionUser(Map<String, Object> entry) {
		this.entry = entry;
	}

	public String getPrefix(String world) {
		return String.valueOf(entry.getOrDefault("prefix", ""));
	}

	/**
	 * Exact node match only; PermissionsEx also resolves groups and wildcards.
	 */
	public boolean has(String permission) {
		return ((List<?>) entry.getOrDefault("permissions", Collections.emptyList())).contains(permission);
	}
}
