/*
 * Checks the SayPrefix plug-in end to end through its printed output. Before each test a new
 * StandInServer over a fresh temporary folder loads the compiled plug-in from target/classes,
 * while System.out writes into a buffer. run() dispatches command lines, where "@Name" runs a line
 * as that player, and returns what they printed: broadcasts, console replies or "[to Name]"
 * messages.
 */
package me.SelvaLia.SP;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Runs the plug-in as the server stand-in loads it, from target/classes, and reads what it prints. */
class SayPrefixTest {

	/**
	 * Notices such as usage, permission denial and an unknown subcommand carry §7 arrows, while
	 * replies from setprefix and getprefix and the type errors carry §8.
	 */
	private static final String NOTICE = "§e§lSayPrefix §7>>> ", REPLY = "§e§lSayPrefix §8>>> ";

	@TempDir
	File folder;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * Kept so restore() can put it back, so output after each test no longer goes into this test's
	 * buffer.
	 */
	private final PrintStream stdout = System.out;
	private StandInServer server;
	private Path config;

	@BeforeEach
	void enable() throws Exception {
		// Autoflush makes every println reach the buffer at once, and UTF-8 keeps the § signs
		// intact.
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		server = new StandInServer(folder);
		server.load(new File("target/classes"));
		config = folder.toPath().resolve("plugins/SayPrefix/config.yml");
	}

	@AfterEach
	void restore() {
		System.setOut(stdout);
	}

	private String run(String... lines) {
		// Drops earlier output, such as the enable summary, so only the output of these lines is
		// returned.
		out.reset();
		for (String line : lines) server.dispatch(line);
		return out.toString(StandardCharsets.UTF_8);
	}

	@Test
	void enableIsReadyAndWritesConfig() throws Exception {
		// Nothing has been dispatched yet, so the buffer holds just what enable() printed.
		String summary = out.toString(StandardCharsets.UTF_8);
		assertTrue(summary.contains("Commands status: READY\nConfiguration status: READY"), summary);
		String written = Files.readString(config);
		assertTrue(written.contains("player-prefix:") && written.contains("console-prefix:"), written);
	}

	@Test
	void consoleSayBroadcastsUntilCleared() {
		// The message's own "&b" is translated too, so "&ball" prints as §b followed by "all".
		assertEquals("§c[Console] §fhi §ball\n", run("say hi &ball"));
		run("sp clearprefix console");
		assertEquals("", run("say hi"));
	}

	@Test
	void playerSayNeedsOp() {
		String denied = "[to Alex] " + NOTICE + "§cYou don't have permission to use this command!\n";
		// Without op, say and sp each answer Alex with one denial.
		assertEquals(denied + denied, run("@Alex say hi", "@Alex sp"));
		run("op Steve");
		assertEquals("§7<§eSteve§7> §fhi\n", run("@Steve say hi"));
	}

	@Test
	void spShowsVersionAndUsage() {
		String usage = run("sp");
		assertTrue(usage.startsWith(NOTICE + "Version §a1.0\n"), usage);
		assertTrue(usage.contains("/sp getprefix §a<PLAYER or CONSOLE>"), usage);
	}

	@Test
	void setPrefixIsSavedAndUsed() throws Exception {
		assertTrue(run("sp setprefix player &a[%PLAYER_NAME%] %MESSAGE%").contains("PLAYER was set to \n §a[%PLAYER_NAME%] %MESSAGE%"));
		assertTrue(Files.readString(config).contains("player-prefix: '&a[%PLAYER_NAME%] %MESSAGE%'"));
		assertEquals(REPLY + "§7The prefix of PLAYER is §r§a[%PLAYER_NAME%] %MESSAGE%\n", run("sp getprefix player"));
		// The op command's own confirmation line is removed before comparing.
		assertEquals("§a[Steve] hi\n", run("op Steve", "@Steve say hi").replace("Made Steve a server operator\n", ""));
		assertEquals(REPLY + "§cPlease specify type or prefix!\n", run("sp setprefix player"));
		assertEquals(REPLY + "§cUnknown type ADMIN!\n", run("sp setprefix admin x"));
	}

	@Test
	void clearAndGetPrefixNeedAKnownType() {
		for (String sub : new String[] { "clearprefix", "getprefix" }) {
			assertEquals(REPLY + "§cPlease specify type!\n", run("sp " + sub));
			assertEquals(REPLY + "§cUnknown type ADMIN!\n", run("sp " + sub + " admin"));
		}
	}

	@Test
	void reloadReadsConfigFromDisk() throws Exception {
		// The plug-in keeps its loaded prefix until reload, so this edit shows only after sp
		// reload.
		Files.writeString(config, Files.readString(config).replace("&c[Console]", "&6[Admin]"));
		assertEquals("§c[Console] §fhi\n", run("say hi"));
		run("sp reload");
		assertEquals("§6[Admin] §fhi\n", run("say hi"));
	}

	@Test
	void unknownSubcommand() {
		assertEquals(NOTICE + "§cUknown subcommand!\n", run("sp foo"));
	}
}
