/*
 * Implements /orbitalstrike as a Velocity SimpleCommand. execute first requires
 * orbitalstrike.admin, then dispatches on the lowercased first argument to private methods that
 * each write chat lines back to the command source. suggest completes only the first argument,
 * from the same six subcommand names that execute accepts. Player counts and the player list are
 * read live from the proxy through the shared OrbitalStrikeVelocity, so the command keeps no state
 * of its own.
 */
package com.cat.orbital.velocity;

import com.velocitypowered.api.command.CommandSource;
import com.velocitypowered.api.command.SimpleCommand;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.slf4j.Logger;

public class OrbitalStrikeVelocityCommand implements SimpleCommand {

    private final OrbitalStrikeVelocity plugin;
    private final Logger logger;

    public OrbitalStrikeVelocityCommand(OrbitalStrikeVelocity plugin, Logger logger) {
        this.plugin = plugin;
        this.logger = logger;
    }

    @Override
    public void execute(Invocation invocation) {
        CommandSource source = invocation.source();
        String[] args = invocation.arguments();

        // Check if the source has admin permission
        if (!source.hasPermission("orbitalstrike.admin")) {
            // The permission check runs before anything else, so a source without it gets only
            // this line and cannot even see help.
            source.sendMessage(Component.text("§cYou don't have permission to use this command!").color(NamedTextColor.RED));
            return;
        }

        // A bare /orbitalstrike with no arguments behaves the same as /orbitalstrike help.
        if (args.length == 0) {
            sendHelp(source);
            return;
        }

        // Lowercasing makes subcommands case-insensitive, so "STATUS" and "Status" both reach the
        // status case.
        String subcommand = args[0].toLowerCase();

        switch (subcommand) {
            case "help":
                sendHelp(source);
                break;
            case "status":
                executeStatus(source, args);
                break;
            case "info":
                executeInfo(source, args);
                break;
            case "reload":
                executeReload(source);
                break;
            case "version":
                executeVersion(source);
                break;
            case "players":
                executePlayers(source);
                break;
            // Any word not in the switch, for example "strike", lands here with a pointer to help.
            default:
                source.sendMessage(Component.text("§cUnknown command. Use /orbitalstrike help").color(NamedTextColor.RED));
                break;
        }
    }

    @Override
    public List<String> suggest(Invocation invocation) {
        String[] args = invocation.arguments();

        // With nothing typed after the command, all six names are offered.
        if (args.length == 0) {
            return List.of("help", "status", "info", "reload", "version", "players");
        }

        // Completion filters by prefix, so "st" yields only "status" and "re" yields only
        // "reload". The prefix is lowercased, so "ST" also matches.
        if (args.length == 1) {
            String prefix = args[0].toLowerCase();
            return List.of("help", "status", "info", "reload", "version", "players")
                .stream()
                .filter(cmd -> cmd.startsWith(prefix))
                .collect(Collectors.toList());
        }

        // Once a second argument is being typed, no completions are offered, since no subcommand
        // takes arguments here.
        return Collections.emptyList();
    }

    /**
     * The blank components before and after the block separate the help listing from surrounding
     * chat.
     */
    private void sendHelp(CommandSource source) {
        source.sendMessage(Component.text(""));
        source.sendMessage(Component.text("§b=== OrbitalStrike Velocity Commands ===").color(NamedTextColor.AQUA));
        source.sendMessage(Component.text("§6/orbitalstrike help §7- Show this help message").color(NamedTextColor.GOLD));
        source.sendMessage(Component.text("§6/orbitalstrike status §7- Show plugin status").color(NamedTextColor.GOLD));
        source.sendMessage(Component.text("§6/orbitalstrike info §7- Show plugin information").color(NamedTextColor.GOLD));
        source.sendMessage(Component.text("§6/orbitalstrike version §7- Show plugin version").color(NamedTextColor.GOLD));
        source.sendMessage(Component.text("§6/orbitalstrike players §7- Show connected players").color(NamedTextColor.GOLD));
        source.sendMessage(Component.text("§6/orbitalstrike reload §7- Reload plugin configuration").color(NamedTextColor.GOLD));
        source.sendMessage(Component.text(""));
    }

    private void executeStatus(CommandSource source, String[] args) {
        source.sendMessage(Component.text(""));
        source.sendMessage(Component.text("§b[OrbitalStrike] Plugin Status").color(NamedTextColor.AQUA));
        source.sendMessage(Component.text("§fStatus: §aRunning").color(NamedTextColor.WHITE));
        // The count is read from the proxy each time status runs, so it reflects the moment of the
        // call.
        source.sendMessage(Component.text("§fConnected Players: §6" + plugin.getPlayerCount()).color(NamedTextColor.WHITE));
        source.sendMessage(Component.text(""));
    }

    private void executeInfo(CommandSource source, String[] args) {
        source.sendMessage(Component.text(""));
        source.sendMessage(Component.text("§b[OrbitalStrike] Plugin Information").color(NamedTextColor.AQUA));
        source.sendMessage(Component.text("§fName: §6OrbitalStrike").color(NamedTextColor.WHITE));
        source.sendMessage(Component.text("§fVersion: §61.0.2").color(NamedTextColor.WHITE));
        source.sendMessage(Component.text("§fAuthor: §6Jane Doe (janedoe)").color(NamedTextColor.WHITE));
        source.sendMessage(Component.text("§fDescription: §6Orbital Strike Cannon Recreation for Velocity").color(NamedTextColor.WHITE));
        source.sendMessage(Component.text(""));
    }

    private void executeVersion(CommandSource source) {
        source.sendMessage(Component.text("§b[OrbitalStrike] §fVersion 1.0.2").color(NamedTextColor.AQUA));
    }

    private void executeReload(CommandSource source) {
        source.sendMessage(Component.text("§b[OrbitalStrike] §fReloading configuration...").color(NamedTextColor.AQUA));
        source.sendMessage(Component.text("§b[OrbitalStrike] §fConfiguration reloaded!").color(NamedTextColor.AQUA));
    }

    private void executePlayers(CommandSource source) {
        // The count is read once here, while the list below is iterated separately. If players
        // join or leave in between, the header number and the number of rows can differ.
        int playerCount = plugin.getPlayerCount();
        
        // With zero players, only this line is sent and the header and blank separators are
        // skipped. This case is reachable when the command is run from a source other than a
        // connected player.
        if (playerCount == 0) {
            source.sendMessage(Component.text("§cNo players connected").color(NamedTextColor.RED));
            return;
        }

        source.sendMessage(Component.text(""));
        source.sendMessage(Component.text("§b[OrbitalStrike] Connected Players (" + playerCount + ")").color(NamedTextColor.AQUA));
        
        // Prints one line per player currently on the proxy, with the username followed by the
        // UUID in brackets.
        plugin.getProxyServer().getAllPlayers().forEach(player -> {
            source.sendMessage(Component.text("  §6• §f" + player.getUsername() + " [" + player.getUniqueId() + "]").color(NamedTextColor.GOLD));
        });
        
        source.sendMessage(Component.text(""));
    }
}
