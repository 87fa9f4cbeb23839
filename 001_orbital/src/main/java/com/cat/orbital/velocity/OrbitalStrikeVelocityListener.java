/*
 * Listens to three player events on the proxy, registered by the bootstrap against the shared
 * OrbitalStrikeVelocity. Login and server connection are logged at debug level, and admins holding
 * orbitalstrike.admin get a chat greeting on login. On disconnect, the player's entry is removed
 * from the shared strike map, keyed by UUID, so no entry outlives that player's proxy session.
 */
package com.cat.orbital.velocity;

import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.connection.DisconnectEvent;
import com.velocitypowered.api.event.connection.PostLoginEvent;
import com.velocitypowered.api.event.player.ServerConnectedEvent;
import com.velocitypowered.api.proxy.Player;

import org.slf4j.Logger;

public class OrbitalStrikeVelocityListener {

    private final OrbitalStrikeVelocity plugin;
    private final Logger logger;

    public OrbitalStrikeVelocityListener(OrbitalStrikeVelocity plugin, Logger logger) {
        this.plugin = plugin;
        this.logger = logger;
    }

    /**
     * Handle player joins to the proxy
     */
    @Subscribe
    public void onPostLogin(PostLoginEvent event) {
        Player player = event.getPlayer();
        logger.debug("Player joined: " + player.getUsername() + " (" + player.getUniqueId() + ")");
        
        // Send welcome message to players with admin permission
        if (plugin.hasPermission(player, "orbitalstrike.admin")) {
            // Only admins receive this greeting, sent as a plain text component through the shared
            // wrapper.
            plugin.sendMessage(player, "§b[OrbitalStrike] §fWelcome back! Type §6/orbitalstrike help §ffor commands.");
        }
    }

    /**
     * Handle player disconnects from the proxy
     */
    @Subscribe
    public void onDisconnect(DisconnectEvent event) {
        Player player = event.getPlayer();
        logger.debug("Player disconnected: " + player.getUsername() + " (" + player.getUniqueId() + ")");
        
        // Clean up any active strikes for the disconnected player
        OrbitalStrikeVelocity.OrbitalStrikeData strikeData = plugin.getActiveStrike(player.getUniqueId());
        // Removal happens only when a strike was found, so the debug line below is logged only for
        // players who actually had one.
        if (strikeData != null) {
            plugin.removeStrike(player.getUniqueId());
            logger.debug("Cleared strike data for disconnected player: " + player.getUsername());
        }
    }

    /**
     * Handle when a player connects to a server
     */
    @Subscribe
    public void onServerConnected(ServerConnectedEvent event) {
        Player player = event.getPlayer();
        // The server name is taken from the target server's info and is used only in the debug
        // lines below.
        String serverName = event.getServer().getServerInfo().getName();
        
        logger.debug("Player connected to server: " + player.getUsername() + " -> " + serverName);
        
        // For admins, this adds a second debug line and takes no other action.
        if (plugin.hasPermission(player, "orbitalstrike.admin")) {
            logger.debug("Admin player " + player.getUsername() + " connected to " + serverName);
        }
    }
}
