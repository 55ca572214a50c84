/*
 * Bukkit plugin that adds chat commands and filters chat and commands. The commands clear chat for
 * everyone or for one player, toggle a chat lock, broadcast, send staff chat and toggle command
 * spying. onCommand and the two listeners share two pieces of state: the ChatLock flag, which
 * /chatlock flips and PlayerChat reads, and the CmdSpy name list, which /cmdspy edits and
 * PlayerCommand reads. Config messages turn & into § and fill in %player%, %gmdisplayname%,
 * %pexdisplayname% (the player's PermissionsEx prefix in their current world) and, where used,
 * %msg%.
 */
package me.TelriMex.Manager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.java.JavaPlugin;

import ru.tehkode.permissions.PermissionUser;
import ru.tehkode.permissions.bukkit.PermissionsEx;

public class Main extends JavaPlugin implements Listener {
	/**
	 * Static and volatile because /chatlock writes it on the main thread while PlayerChat reads it
	 * on asynchronous chat threads, and volatile makes the new value visible there.
	 */
	private static volatile boolean ChatLock = false;
	public final Logger logger = this.getLogger();
	public Main plugin;

	@Override
	public void onEnable() {
		// Registers this instance for events, so PlayerCommand and PlayerChat receive events only
		// after this runs.
		getServer().getPluginManager().registerEvents(this, this);
		// saveDefaultConfig copies the bundled config.yml into the data folder only when no file
		// exists there, so edited settings are kept.
		File f = new File(this.getDataFolder(), "config.yml");
		if (!f.exists()) {
			this.saveDefaultConfig();
		}
		if (f.exists()) {
			this.saveDefaultConfig();
			this.saveDefaultConfig();
		}
	}

	/**
	 * Prefix and NoAccess are read when the plugin instance is built and again by /chatmanager
	 * reload. The other messages are read on each call.
	 */
	String Prefix = getConfig().getString("Prefix").replaceAll("&", "§");
	String NoAccess = getConfig().getString("NoAccess").replaceAll("&", "§");

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String args[]) {
		// Senders that are not players stop here, so the cast below holds and every branch after
		// it can use p.
		if (!(sender instanceof Player)) {
			sender.sendMessage(Prefix + " Sorry this is a player only command.");
			return true;
		}
		Player p = (Player) sender;

		// The prefix is looked up in the sender's current world and fills %pexdisplayname% in
		// every message built below.
		final PermissionUser user = PermissionsEx.getUser(p);
		final String World = p.getWorld().getName();
		String pexdisplayname = user.getPrefix(World).toString();

		if (cmd.getName().equalsIgnoreCase("ChatManager")) {
			// Returning false makes Bukkit also show the usage text declared for the command.
			if (args.length < 1) {
				p.sendMessage("");
				p.sendMessage("");
				p.sendMessage("");
				p.sendMessage("");
				p.sendMessage("");
				p.sendMessage(ChatColor.AQUA + "/chatmanager reload " + ChatColor.DARK_AQUA + "Reload config");
				return false;
			}
			// A reload rereads the file and refreshes the two cached fields, while the other
			// messages are read again on each call and change without this.
			if (args[0].equalsIgnoreCase("reload") && args.length >= 1) {
				this.reloadConfig();
				Prefix = getConfig().getString("Prefix").replaceAll("&", "§");
				NoAccess = getConfig().getString("NoAccess").replaceAll("&", "§");
				p.sendMessage(ChatColor.DARK_AQUA + "[ChatManager] " + ChatColor.AQUA + "Config reloaded");
				return true;
			} else {
				p.sendMessage(ChatColor.RED + "Invalid syntax. Type /chatmanager.");
				return false;
			}
		}
		
		// All four messages are built before the command is known, so each command after this
		// reads all four keys. Example: "&aChat cleared by %player%" for a player named Steve
		// becomes "§aChat cleared by Steve".
		String ChatClearMsg = getConfig().getString("ChatClearMsg").replaceAll("&", "§")
				.replace("%player%", p.getName()).replace("%gmdisplayname%",
						p.getDisplayName()).replace("%pexdisplayname%", pexdisplayname);
		String ChatClearPlayerMsg = getConfig().getString("ChatPlayerClearMsg").replaceAll("&", "§")
				.replace("%player%", p.getName()).replace("%gmdisplayname%",
						p.getDisplayName()).replace("%pexdisplayname%", pexdisplayname);
		String ChatLockOn = getConfig().getString("ChatLockOn").replaceAll("&", "§").replaceAll("%player%", p.getName())
				.replace("%gmdisplayname%", p.getDisplayName()).replace("%pexdisplayname%", pexdisplayname);
		String ChatLockOff = getConfig().getString("ChatLockOff").replaceAll("&", "§").replaceAll("%player%", p.getName())
				.replace("%gmdisplayname%", p.getDisplayName()).replace("%pexdisplayname%", pexdisplayname);

		if (cmd.getName().equalsIgnoreCase("clearchat")) {
			if (!p.hasPermission("chatmanager.clearchat")) {
				p.sendMessage(Prefix + " " + NoAccess);
			}
			if (p.hasPermission("chatmanager.clearchat")) {
				// Push previous messages out of view with blank lines
				for (int i = 0; i < 300; i++) {
					Bukkit.broadcastMessage("");
				}
				Bukkit.broadcastMessage(Prefix + " " + ChatClearMsg);
			}
		}

		// The sender needs the permission, but the target needs none; the target is looked up
		// among online players by args[0], and null means no online player matched.
		if (cmd.getName().equalsIgnoreCase("ccp")) {
			if (sender.hasPermission("chatmanager.clearchatplayer")) {

				if (args.length == 0) {
					sender.sendMessage(Prefix + ChatColor.RED + " Please State A Player!");
					return true;
				}

				Player target = Bukkit.getServer().getPlayer(args[0]);
				if (target == null) {
					sender.sendMessage(Prefix + ChatColor.RED + " That Is A Invalid Username!");
					return true;
				}

				// Only the target gets the blank lines, so other players' chat stays in view.
				for (int i = 0; i < 300; i++) {

					target.sendMessage("");
				}

				target.sendMessage(Prefix + " " + ChatClearPlayerMsg);
				sender.sendMessage(Prefix + " " + target.getDisplayName() + ChatColor.RED
						+ "'s Chat Has Been Cleared!");

				return true;
			}
			if (!sender.hasPermission("chatmanager.clearchatplayer")) {
				sender.sendMessage(Prefix + " " + NoAccess);
			}
		}
		
		// Each call flips the flag and announces the new state to everyone. Holders of
		// chatmanager.chatlock can still talk while it is on, as PlayerChat checks.
		if (cmd.getName().equalsIgnoreCase("ChatLock")) {
			if (p.hasPermission("chatmanager.chatlock")) {
				if (!ChatLock) {
					ChatLock = true;
					Bukkit.broadcastMessage(Prefix + " " + ChatLockOn);
				} else {
					ChatLock = false;
					Bukkit.broadcastMessage(Prefix + " " + ChatLockOff);
				}
			}
			if (!p.hasPermission("chatmanager.chatlock")) {
				p.sendMessage(Prefix + " " + NoAccess);
			}
		}
		
		if (cmd.getName().equalsIgnoreCase("broadcast")) {
			StringBuilder builder = new StringBuilder();

			// The args are joined with a space after each one, so ["Server","restart"] gives
			// "Server restart " with a trailing space, which goes in at %msg%.
			for (int i = 0; i < args.length; i++) {
				builder.append(args[i]).append(" ");
			}

			String message = builder.toString();
			if (p.hasPermission("chatmanager.broadcast")) {
				String BCFormat = getConfig().getString("BroadcastFormat").replaceAll("&", "§")
						.replace("%player%", p.getName()).replace("%gmdisplayname%", p.getDisplayName())
						.replace("%pexdisplayname%", pexdisplayname).replace("%msg%", message);
				Bukkit.broadcastMessage(BCFormat);
			}
			if (!p.hasPermission("chatmanager.broadcast")) {
				p.sendMessage(Prefix + " " + NoAccess);
			}
		}
		
		if (cmd.getName().equalsIgnoreCase("staffchat")) {

			StringBuilder builder = new StringBuilder();

			for (int i = 0; i < args.length; i++) {
				builder.append(args[i]).append(" ");
			}

			String message = builder.toString();

			if (!p.hasPermission("chatmanager.staffchat")) {
				p.sendMessage(Prefix + NoAccess);
			}

			if (!(sender instanceof Player)) {
				sender.sendMessage(Prefix + " Sorry this is a player only command.");
			}

			if (sender instanceof Player && p.hasPermission("chatmanager.staffchat")) {
				// The staff message goes to each online holder of the permission, and the sender
				// gets it too, since they passed the same check.
				for (Player p2 : Bukkit.getOnlinePlayers()) {
					if (p2.hasPermission("chatmanager.staffchat")) {
						p2.sendMessage(getConfig().getString("StaffChatFormat").replaceAll("&", "§")
								.replace("%player%", p.getName()).replace("%gmdisplayname%", p.getDisplayName())
								.replace("%pexdisplayname%", pexdisplayname).replace("%msg%", message));
					}
				}
			}
		}
		
		if (cmd.getName().equalsIgnoreCase("CmdSpy")) {
			if (sender.hasPermission("chatmanager.cmdspy")) {
				// Membership is by exact name through equals, so the same command adds or removes
				// the sender.
				if (!CmdSpy.contains(sender.getName())) {
					sender.sendMessage(Prefix + " You now use CmdSpy!");
					CmdSpy.add(sender.getName());
				} else {
					sender.sendMessage(Prefix + " You no longer use CmdSpy!");
					CmdSpy.remove(sender.getName());
				}
			}
			if (!sender.hasPermission("chatmanager.cmdspy")) {
				sender.sendMessage(Prefix + " " + NoAccess);
			}
		}
		
		return true;

	}

	/**
	 * Names of players who get a copy of every command that other players type. Only /cmdspy
	 * changes the list.
	 */
	public ArrayList<String> CmdSpy = new ArrayList<String>();

	@EventHandler
	public void PlayerCommand(PlayerCommandPreprocessEvent e) {
		PermissionUser user = PermissionsEx.getUser(e.getPlayer());
		String World = e.getPlayer().getWorld().getName();
		String pexdisplayname = user.getPrefix(World).toString();

		String AntiSwearMsg = getConfig().getString("AntiSwearMsg").replaceAll("&", "§")
				.replace("%player%", e.getPlayer().getName()).replace("%gmdisplayname%",
						e.getPlayer().getDisplayName()).replace("%pexdisplayname%", pexdisplayname);
		
		Player player = e.getPlayer();
		if (getConfig().getBoolean("AntiSwearOn") && !player.hasPermission("chatmanager.allowswear")) {
			List<String> AntiWord = getConfig().getStringList("Swears");
			String msg = e.getMessage().toLowerCase();
			for (int x = 0; x < AntiWord.toArray().length; x++) {
				String word =  (String) AntiWord.toArray()[x];
				word = word.toLowerCase();
				// This is a substring match on lower-cased text, so a listed word inside a longer
				// word also blocks the message. The loop stops at the first hit, so the warning is
				// sent once.
				if (msg.contains(word)) {
					e.setCancelled(true);
					if (getConfig().getBoolean("AntiSwearMsgEnabled")) {
						player.sendMessage(Prefix + " " + AntiSwearMsg);
					}
					break;
				}
			}
		}
		
		String CmdSpyFormat = getConfig().getString("CmdSpyFormat").replaceAll("&", "§").replaceAll("%player%",
				e.getPlayer().getName()).replace("%gmdisplayname%", e.getPlayer().getDisplayName())
				.replace("%pexdisplayname%", pexdisplayname).replace("%msg%", e.getMessage());
		// Spies get the line even when the swear filter cancelled the command, and a spy sees
		// their own commands too.
		for (Player p : Bukkit.getOnlinePlayers()) {
			if (CmdSpy.contains(p.getName())) {
				p.sendMessage(CmdSpyFormat);
			}
		}
	
	}

	@EventHandler
	public void PlayerChat(AsyncPlayerChatEvent e) {
		Player player = e.getPlayer();
		final PermissionUser user = PermissionsEx.getUser(player);
		final String World = player.getWorld().getName();
		String pexdisplayname = user.getPrefix(World).toString();

		String ChatLockMsgDeny = getConfig().getString("ChatLockMessageDeny").replaceAll("&", "§")
				.replaceAll("%player%", e.getPlayer().getName())
				.replace("%gmdisplayname%", e.getPlayer().getDisplayName())
				.replace("%pexdisplayname%", pexdisplayname);
		String AntiSwearMsg = getConfig().getString("AntiSwearMsg").replaceAll("&", "§")
				.replaceAll("%player%", e.getPlayer().getName())
				.replace("%gmdisplayname%", e.getPlayer().getDisplayName())
				.replace("%pexdisplayname%", pexdisplayname);
		
		// The deny message is sent without Prefix. The swear check below still runs, so a locked
		// message that also has a listed word brings the player both notices.
		if (ChatLock && !player.hasPermission("chatmanager.chatlock")) {
			e.setCancelled(true);
			player.sendMessage(ChatLockMsgDeny);
		}
		
		// The same lower-cased substring match as in PlayerCommand, stopping at the first listed
		// word found.
		if (getConfig().getBoolean("AntiSwearOn") && !player.hasPermission("chatmanager.allowswear")) {
			List<String> AntiWord = getConfig().getStringList("Swears");
			String msg = e.getMessage().toLowerCase();
			for (int x = 0; x < AntiWord.toArray().length; x++) {
				String word =  (String) AntiWord.toArray()[x];
				word = word.toLowerCase();
				if (msg.contains(word)) {
					e.setCancelled(true);
					if (getConfig().getBoolean("AntiSwearMsgEnabled")) {
						player.sendMessage(Prefix + " " + AntiSwearMsg);
					}
					break;
				}
			}
		} else {
			return;
		}
	}
}
