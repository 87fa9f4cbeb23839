/*
 * Drives the Velocity plugin end to end. Each test feeds text lines such as "join Alice admin",
 * "/orbitalstrike status" or "tab /orbitalstrike St" to the proxy and checks what appears on
 * standard output; a few tests call the OrbitalStrikeVelocity core directly. start swaps
 * System.out for a capture stream before the proxy is built, so everything printed by the proxy
 * and the plugin lands in one buffer, and restore puts the real stream back after each test. A
 * fresh proxy and plugin are built for every test, so players and strikes never carry over between
 * tests.
 */
package com.cat.orbital.velocity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velocitypowered.api.event.proxy.ProxyShutdownEvent;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.proxy.StandInProxy;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;

/**
 * The plugin as the stand-in proxy joins it: built from velocity-plugin.json, commands through the
 * command manager, the listener through fired events. The proxy's output and the plugin's log
 * lines are both read from the captured standard output.
 */
class OrbitalStrikeVelocityTest {

    /**
     * Receives everything printed during a test. run clears it, and so do the tests that check a
     * direct core call on its own.
     */
    private final ByteArrayOutputStream captured = new ByteArrayOutputStream();
    /**
     * Read when the instance is created, before start replaces System.out, so it still holds the
     * real stream that restore puts back.
     */
    private final PrintStream originalOut = System.out;
    private StandInProxy proxy;
    private OrbitalStrikeVelocityBootstrap bootstrap;

    @BeforeEach
    void start() throws Exception {
        // Auto-flush is on so each printed line is already in the buffer when run reads it. The
        // proxy is then built on this new stream, not on the original one.
        System.setOut(new PrintStream(captured, true, StandardCharsets.UTF_8));
        proxy = new StandInProxy(System.out);
        // loadPlugin returns the loaded plugin instance; the cast fails the test at once if the
        // main class built from the descriptor is not the bootstrap.
        bootstrap = (OrbitalStrikeVelocityBootstrap) proxy.loadPlugin();
    }

    @AfterEach
    void restore() {
        System.setOut(originalOut);
    }

    /** Runs the input lines and returns what they printed. */
    private String run(String... lines) {
        // Resetting first makes each call return only the output of its own lines, which lets
        // several tests compare whole strings with assertEquals.
        captured.reset();
        for (String line : lines) {
            proxy.handle(line);
        }
        return captured.toString(StandardCharsets.UTF_8);
    }

    private UUID uuidOf(String name) {
        // orElseThrow fails the test with NoSuchElementException if the name has not joined.
        return proxy.getPlayer(name).map(Player::getUniqueId).orElseThrow();
    }

    @Test
    void startRegistersCommandAndListenerAndShutdownClearsStrikes() {
        assertNotNull(bootstrap.getOrbitalStrike());
        // The console's replies carry the "[console] " prefix; a player's replies carry the
        // player's name in brackets.
        assertTrue(run("/orbitalstrike version").contains("[console] §b[OrbitalStrike] §fVersion 1.0.2"));
        assertTrue(run("join Alice admin").contains("Welcome back!"));

        // A strike is registered for an online player so that the shutdown event has something to
        // clear.
        bootstrap.getOrbitalStrike().registerStrike(uuidOf("Alice"), 1, 2, "nuke");
        proxy.fire(new ProxyShutdownEvent());
        assertNull(bootstrap.getOrbitalStrike().getActiveStrike(uuidOf("Alice")));
    }

    @Test
    void shutdownIsSafeWhenInitNeverRanOrFailed() {
        // Shutdown on a bootstrap whose init never ran must return without throwing; the test
        // passes only if no exception escapes.
        OrbitalStrikeVelocityBootstrap neverInitialized = new OrbitalStrikeVelocityBootstrap(proxy, LoggerFactory.getLogger("test"));
        neverInitialized.onProxyShutdown(new ProxyShutdownEvent());

        // With no proxy, registering the command throws; the error is logged and nothing is registered.
        OrbitalStrikeVelocityBootstrap failed = new OrbitalStrikeVelocityBootstrap(null, LoggerFactory.getLogger("test"));
        captured.reset();
        // A null proxy makes init throw inside the bootstrap; the error is caught and logged, not
        // rethrown, so the test goes on to check the log line.
        failed.onProxyInitialize(null);
        assertTrue(captured.toString(StandardCharsets.UTF_8).contains("Failed to initialize OrbitalStrike Velocity plugin!"));
        failed.onProxyShutdown(new ProxyShutdownEvent());
    }

    @Test
    void helpAndBareCommandShowTheHelpBlock() {
        String help = run("/orbitalstrike help");
        assertTrue(help.contains("§b=== OrbitalStrike Velocity Commands ==="));
        assertTrue(help.contains("§6/orbitalstrike reload §7- Reload plugin configuration"));
        // The bare command prints exactly the same text as "help".
        assertEquals(help, run("/orbitalstrike"));
    }

    @Test
    void statusShowsRunningAndPlayerCount() {
        run("join Alice", "join Bob");
        // The subcommand is matched case-insensitively: "STATUS" works like "status".
        String status = run("/orbitalstrike STATUS");
        assertTrue(status.contains("§fStatus: §aRunning"));
        assertTrue(status.contains("§fConnected Players: §62"));
    }

    @Test
    void infoAndVersion() {
        String info = run("/orbitalstrike info");
        assertTrue(info.contains("§fName: §6OrbitalStrike"));
        assertTrue(info.contains("§fVersion: §61.0.2"));
        assertTrue(info.contains("§fAuthor: §6Jane Doe (janedoe)"));
        assertTrue(info.contains("§fDescription: §6Orbital Strike Cannon Recreation for Velocity"));
        assertTrue(run("/orbitalstrike version").contains("Version 1.0.2"));
    }

    @Test
    void playersListsEachPlayerWithUuidOrSaysNone() {
        // With nobody online the reply is that single red line and no header.
        assertEquals("[console] §cNo players connected\n", run("/orbitalstrike players"));
        run("join Alice", "join Bob");
        String players = run("/orbitalstrike players");
        assertTrue(players.contains("Connected Players (2)"));
        assertTrue(players.contains("§fAlice [" + uuidOf("Alice") + "]"));
        assertTrue(players.contains("§fBob [" + uuidOf("Bob") + "]"));
    }

    @Test
    void reloadSendsItsTwoLines() {
        assertEquals("[console] §b[OrbitalStrike] §fReloading configuration...\n"
            + "[console] §b[OrbitalStrike] §fConfiguration reloaded!\n", run("/orbitalstrike reload"));
    }

    @Test
    void refusesWithoutPermissionBeforeAnythingElseAndRejectsUnknownSubcommands() {
        run("join Bob", "join Alice admin");
        // Bob joined without "admin", so he is refused even for help and for the bare command. The
        // permission check runs before the subcommand is looked at.
        assertEquals("[Bob] §cYou don't have permission to use this command!\n", run("Bob /orbitalstrike help"));
        assertEquals("[Bob] §cYou don't have permission to use this command!\n", run("Bob /orbitalstrike"));
        // An admin who uses an unknown subcommand gets the usage hint, not the refusal.
        assertEquals("[Alice] §cUnknown command. Use /orbitalstrike help\n", run("Alice /orbitalstrike launch now"));
    }

    @Test
    void suggestsSubcommandsByPrefixAndNothingPastTheFirstArgument() {
        // With no argument, all six subcommands are suggested in this fixed order.
        assertEquals("suggestions: [help, status, info, reload, version, players]\n", run("tab /orbitalstrike"));
        // Prefix matching ignores case: "St" matches "status".
        assertEquals("suggestions: [status]\n", run("tab /orbitalstrike St"));
        // The trailing space starts a second argument, and past the first argument nothing is
        // suggested.
        assertEquals("suggestions: []\n", run("tab /orbitalstrike status "));
    }

    @Test
    void listenerWelcomesAdminsClearsStrikesOnDisconnectAndLogsServerConnects() {
        // Bob is not an admin, so his join gets no greeting.
        assertFalse(run("join Bob").contains("Welcome back!"));
        assertTrue(run("join Alice admin").contains("[Alice] §b[OrbitalStrike] §fWelcome back!"));

        String connect = run("connect Alice lobby");
        assertTrue(connect.contains("Player connected to server: Alice -> lobby"));
        assertTrue(connect.contains("Admin player Alice connected to lobby"));
        // A non-admin's server connect produces no admin log line.
        assertFalse(run("connect Bob lobby").contains("Admin player"));

        OrbitalStrikeVelocity core = bootstrap.getOrbitalStrike();
        UUID alice = uuidOf("Alice");
        core.registerStrike(alice, 5, 6, "stab");
        // The disconnect clears Alice's strike and logs that it did so.
        assertTrue(run("leave Alice").contains("Cleared strike data for disconnected player: Alice"));
        assertNull(core.getActiveStrike(alice));
        String bobLeaves = run("leave Bob");
        assertTrue(bobLeaves.contains("Player disconnected: Bob"));
        // Bob had no strike, so only the plain disconnect line is logged.
        assertFalse(bobLeaves.contains("Cleared strike data"));
    }

    @Test
    void strikeRegistryKeepsOnePerPlayerWithItsAge() throws InterruptedException {
        OrbitalStrikeVelocity core = bootstrap.getOrbitalStrike();
        UUID player = UUID.randomUUID();
        core.registerStrike(player, 10, 20, "nuke");
        // A second registration for the same player replaces the first; only the 30, 40 "stab"
        // strike remains.
        core.registerStrike(player, 30, 40, "stab");
        OrbitalStrikeVelocity.OrbitalStrikeData strike = core.getActiveStrike(player);
        assertEquals(30, strike.x);
        assertEquals(40, strike.z);
        assertEquals("stab", strike.strikeType);
        Thread.sleep(20);
        // After a 20 ms sleep the age is at least 20, which shows that getAge counts milliseconds
        // since registration.
        assertTrue(strike.getAge() >= 20);
        core.removeStrike(player);
        assertNull(core.getActiveStrike(player));
        // Removing a strike that is already gone must not throw.
        core.removeStrike(player);
    }

    @Test
    void coreCallsReachPlayersAndTheProxy() {
        run("join Alice", "join Bob");
        OrbitalStrikeVelocity core = bootstrap.getOrbitalStrike();
        Player alice = core.getPlayer("Alice").orElseThrow();
        assertEquals(2, core.getPlayerCount());
        // With two joined players, both counts give 2.
        assertEquals(2, core.getAllPlayersCount());
        assertTrue(core.getPlayer("Carol").isEmpty());

        captured.reset();
        core.sendPluginMessage(alice, "strike", "nuke");
        // Alice has joined but is on no backend server, so she gets the error line and nothing is
        // sent.
        assertEquals("[Alice] §cYou must be connected to a server!\n", captured.toString(StandardCharsets.UTF_8));
        run("connect Alice lobby");
        captured.reset();
        core.sendPluginMessage(alice, "strike", "nuke");
        // Once Alice is connected to lobby, the message goes out and the plugin logs the action.
        assertTrue(captured.toString(StandardCharsets.UTF_8).contains("Messaging server for action: strike"));

        captured.reset();
        core.broadcastMessage("§eIncoming!");
        // The broadcast reaches each player in join order, then the console, one line each.
        assertEquals("[Alice] §eIncoming!\n[Bob] §eIncoming!\n[console] §eIncoming!\n", captured.toString(StandardCharsets.UTF_8));
    }
}
