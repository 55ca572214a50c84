// Stand-in for the Bukkit API's Java plug-in: its folder, server, logger and config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements Plugin {
	/** Set by the server before it builds a plug-in, as Bukkit's plugin loader does. */
	public static File loading;
	private final File dataFolder = loading;
	private final File configFile = new File(dataFolder, "config.yml");
	private FileConfiguration config;

	public File getDataFolder() {
		return dataFolder;
	}

	public Server getServer() {
		return org.bukkit.Bukkit.getServer();
	}

	public Logger getLogger() {
		return Logger.getLogger(dataFolder.getName());
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	/** The bundled config.yml gives the defaults; the folder's config.yml, where there is one, overrides them. */
	public void reloadConfig() {
		Map<String, Object> values = new Yaml().load(getClass().getResourceAsStream("/config.yml"));
		Map<String, Object> saved = FileConfiguration.loadYaml(configFile);
		if (saved != null) {
			values.putAll(saved);
		}
		config = new FileConfiguration(values);
	}

	public void saveDefaultConfig() {
		if (!configFile.exists()) {
			dataFolder.mkdirs();
			try {
				Files.copy(getClass().getResourceAsStream("/config.yml"), configFile.toPath());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	public void onEnable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
