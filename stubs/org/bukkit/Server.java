// Stand-in for the Bukkit game server: loads the plug-in that plugin.yml names, then plays "<player> <text>" and console "/<command>" lines from standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final File plugins;
	private final PrintStream out;
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Map<String, Object>> commands;
	private final JavaPlugin plugin;
	private final CommandSender console = new CommandSender() {
		@Override
		public void sendMessage(String message) {
			out.println("[CONSOLE] " + message);
		}

		@Override
		public boolean hasPermission(String name) {
			return true;
		}

		@Override
		public String getName() {
			return "CONSOLE";
		}
	};

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins"), new PrintStream(System.out, true, "UTF-8"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line; (line = in.readLine()) != null;) {
			server.dispatch(line);
		}
	}

	public Server(File plugins, PrintStream out) throws Exception {
		this.plugins = plugins;
		this.out = out;
		Bukkit.server = this;
		Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		commands = (Map<String, Map<String, Object>>) description.get("commands");
		JavaPlugin.loading = new File(plugins, (String) description.get("name"));
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).newInstance();
		plugin.onEnable();
	}

	/** Plays one line: "<player> /<command> [args]" runs a command, "<player> <text>" chats, "/<command> [args]" is the console's. */
	public void dispatch(String line) throws Exception {
		if (line.isEmpty()) {
			return;
		}
		if (line.startsWith("/")) {
			runCommand(console, line);
			return;
		}
		String[] words = line.split(" ", 2);
		Player player = players.computeIfAbsent(words[0], name -> new Player(name, out));
		String text = words.length > 1 ? words[1] : "";
		if (text.startsWith("/")) {
			PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, text);
			pluginManager.callEvent(event);
			if (!event.isCancelled()) {
				runCommand(player, event.getMessage());
			}
		} else {
			AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
			pluginManager.callEvent(event);
			if (!event.isCancelled()) {
				broadcastMessage("<" + player.getDisplayName() + "> " + text);
			}
		}
	}

	private void runCommand(CommandSender sender, String line) {
		String[] args = line.substring(1).split(" ");
		String label = args[0];
		// Only command names from plugin.yml match here, unlike Bukkit, which also accepts their
		// aliases.
		for (Map.Entry<String, Map<String, Object>> entry : commands.entrySet()) {
			if (entry.getKey().equalsIgnoreCase(label)) {
				Command command = new Command(entry.getKey(), (String) entry.getValue().getOrDefault("usage", "/<command>"));
				if (!plugin.onCommand(sender, command, label, Arrays.copyOfRange(args, 1, args.length))) {
					sender.sendMessage(command.getUsage().replace("<command>", label));
				}
				return;
			}
		}
		sender.sendMessage("Unknown command.");
	}

	public File getPluginsFolder() {
		return plugins;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/**
	 * Needs the whole name, case ignored, unlike Bukkit's getPlayer, which also accepts a name
	 * prefix.
	 */
	public Player getPlayer(String name) {
		for (Player player : players.values()) {
			if (player.getName().equalsIgnoreCase(name)) {
				return player;
			}
		}
		return null;
	}

	public Collection<Player> getOnlinePlayers() {
		return players.values();
	}

	/**
	 * Returns nothing, unlike Bukkit, which returns the number of receivers.
	 */
	public void broadcastMessage(String message) {
		for (Player player : players.values()) {
			player.sendMessage(message);
		}
	}
}
