/*
 * Runs the ChatManager plug-in end to end on the stub server, one fresh temporary plugins folder
 * per test. Before each test, start() writes a PermissionsEx file and then builds a Server over
 * the folder, which enables the plug-in. The PermissionsEx file gives Admin a prefix and every
 * chatmanager node, and gives Mod only staffchat. play() feeds lines to that server and returns
 * the captured output, where each line reads "[<receiver>] <message>". Players exist only after
 * their first line, so tests have them say "hi" before expecting them to receive anything.
 */
package me.TelriMex.Manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {
	/**
	 * JUnit makes a new directory for each test and deletes it afterwards, so no config or
	 * permissions carry over between tests.
	 */
	@TempDir
	File plugins;
	/**
	 * Every player and the console print into this one buffer, so one string holds what all
	 * receivers saw.
	 */
	ByteArrayOutputStream out;
	Server server;

	@BeforeEach
	void start() throws Exception {
		write("PermissionsEx/permissions.yml", "users:\n  Admin:\n    prefix: '[Admin] '\n    permissions: [chatmanager.clearchat,"
				+ " chatmanager.clearchatplayer, chatmanager.chatlock, chatmanager.broadcast, chatmanager.staffchat,"
				+ " chatmanager.cmdspy, chatmanager.allowswear]\n  Mod:\n    permissions: [chatmanager.staffchat]\n");
		out = new ByteArrayOutputStream();
		// Each construction makes itself the static Bukkit server, so calling start() again inside
		// a test replaces the earlier server.
		server = new Server(plugins, new PrintStream(out, true, "UTF-8"));
	}

	void write(String name, String text) throws Exception {
		Path path = new File(plugins, name).toPath();
		Files.createDirectories(path.getParent());
		Files.write(path, text.getBytes(StandardCharsets.UTF_8));
	}

	/** Plays the lines on the running server and gives what the players received. */
	String play(String... lines) throws Exception {
		// Cleared first so the result holds only what these lines produced.
		out.reset();
		for (String line : lines) {
			server.dispatch(line);
		}
		return out.toString("UTF-8");
	}

	static int count(String text, String part) {
		// Limit -1 keeps trailing empty pieces, so pieces minus one counts occurrences: "a\nb\n"
		// split on "\n" gives three pieces, 2 matches. Quoting is needed because parts such as
		// "[Bob]" contain regex brackets.
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	@Test
	void enableWritesConfigAndKeepsAnEditedOne() throws Exception {
		// config.yml must already exist after the first start, or this read throws.
		Path config = new File(plugins, "ChatManager/config.yml").toPath();
		String edited = new String(Files.readAllBytes(config), StandardCharsets.UTF_8).replace("&3[ChatManager]", "&5[Chat]");
		Files.write(config, edited.getBytes(StandardCharsets.UTF_8));
		// Restarting over the edited file: if enabling overwrote it, the final equality would
		// fail.
		start();
		assertTrue(play("Admin /clearchat").contains("[Admin] §5[Chat] §bThe chat was cleared by Admin."));
		assertEquals(edited, new String(Files.readAllBytes(config), StandardCharsets.UTF_8));
	}

	@Test
	void chatManagerHelpReloadAndInvalidSyntax() throws Exception {
		String help = play("Bob /chatmanager");
		assertTrue(help.contains("[Bob] §b/chatmanager reload §3Reload config\n[Bob] /chatmanager [reload]\n"));
		// Keys not written here keep the bundled defaults, which the stub config merges under the
		// file.
		write("ChatManager/config.yml", "Prefix: '&5[Chat]'\nNoAccess: '&cNo.'\n");
		assertTrue(play("Bob /chatmanager reload").contains("Config reloaded"));
		// Bob lacks clearchat, so this shows both reloaded keys in use.
		assertTrue(play("Bob /clearchat").contains("[Bob] §5[Chat] §cNo.\n"));
		assertTrue(play("Bob /chatmanager foo").contains("[Bob] §cInvalid syntax. Type /chatmanager."));
	}

	@Test
	void clearChatClearsEveryonesChatAndNeedsPermission() throws Exception {
		String cleared = play("Bob hi", "Admin /clearchat");
		// Bob receives 300 blank lines when cleared.
		assertEquals(300, count(cleared, "[Bob] \n"));
		assertTrue(cleared.contains("[Bob] §3[ChatManager] §bThe chat was cleared by Admin.\n"));
		// Equality proves the denial reaches only Bob and nothing is cleared.
		assertEquals("[Bob] §3[ChatManager] §cYou do not have access to that command.\n", play("Bob /clearchat"));
	}

	@Test
	void clearChatPlayerClearsOnePlayer() throws Exception {
		String cleared = play("Bob hi", "Admin /ccp bob");
		assertEquals(300, count(cleared, "[Bob] \n"));
		// Only the named player is cleared; the sender gets no blank lines.
		assertEquals(0, count(cleared, "[Admin] \n"));
		assertTrue(cleared.contains("[Bob] §3[ChatManager] §bYour chat was cleared by Admin.\n"));
		assertTrue(cleared.endsWith("[Admin] §3[ChatManager] Bob§c's Chat Has Been Cleared!\n"));
		assertTrue(play("Admin /ccp").contains("Please State A Player!"));
		assertTrue(play("Admin /ccp Nobody").contains("That Is A Invalid Username!"));
		assertTrue(play("Bob /ccp Admin").contains("You do not have access"));
	}

	@Test
	void chatLockDeniesChatUntilUnlocked() throws Exception {
		assertTrue(play("Bob hi", "Admin /chatlock").contains("[Bob] §3[ChatManager] §bThe chat was locked"));
		// Exact equality: the locked line is cancelled and only the sender is told.
		assertEquals("[Bob] §cThe chat is locked.\n", play("Bob hello"));
		assertTrue(play("Admin /chatlock").contains("[Bob] §3[ChatManager] §bThe chat was unlocked"));
		assertTrue(play("Bob hello").contains("[Admin] <Bob> hello"));
	}

	@Test
	void broadcastSendsFormatToEveryone() throws Exception {
		// Each argument is followed by a space, hence the trailing one.
		assertTrue(play("Bob hi", "Admin /broadcast big news").contains("[Bob] §3[Broadcast] §bbig news \n"));
	}

	@Test
	void staffChatReachesStaffOnly() throws Exception {
		String said = play("Bob hi", "Mod hi", "Admin /staffchat staff only");
		assertTrue(said.contains("[Mod] §3[Staff] [Admin] Admin§b: staff only \n"));
		assertFalse(said.contains("[Bob] §3[Staff]"));
		// A line starting with "/" runs as the console.
		assertEquals("[CONSOLE] §3[ChatManager] Sorry this is a player only command.\n", play("/staffchat hi"));
	}

	@Test
	void cmdSpySeesEveryCommandUntilToggledOff() throws Exception {
		assertTrue(play("Admin /cmdspy").contains("You now use CmdSpy!"));
		assertTrue(play("Bob /nothing").contains("[Admin] §3[CmdSpy] Bob: /nothing\n"));
		play("Admin /cmdspy");
		assertFalse(play("Bob /nothing").contains("CmdSpy"));
	}

	@Test
	void swearFilterCancelsAndWarnsOnce() throws Exception {
		String warning = "[Bob] §3[ChatManager] §cPlease do not swear, Bob.\n";
		play("Admin hi");
		// Exact equality: the chat is cancelled and one warning is sent despite two bad words.
		assertEquals(warning, play("Bob damn this crap"));
		assertEquals(warning, play("Bob /broadcast crap damn"));
		// Admin holds chatmanager.allowswear, so the filter lets him through.
		assertTrue(play("Admin damn it").contains("[Bob] <Admin> damn it"));
	}
}
