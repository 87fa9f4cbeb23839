package com.cat.orbital.velocity;

import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ProxyServer;
import com.velocitypowered.api.proxy.ServerConnection;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.slf4j.Logger;

/**
 * Proxy-side state shared by the command and the listener. It keeps at most one active strike per
 * player, keyed by UUID.
 */
public class OrbitalStrikeVelocity {

    private final ProxyServer proxyServer;
    private final Logger logger;
    /**
     * A second registerStrike for the same player replaces the earlier entry rather than adding to
     * it.
     */
    private final Map<UUID, OrbitalStrikeData> activeStrikes;

    public OrbitalStrikeVelocity(ProxyServer proxyServer, Logger logger) {
        this.proxyServer = proxyServer;
        this.logger = logger;
        this.activeStrikes = new HashMap<>();
    }

    /**
     * Check that the player is on a server and log the requested action
     */
    public void sendPluginMessage(Player player, String action, String... args) {
        Optional<ServerConnection> server = player.getCurrentServer();
        
        // A player who has no backend connection yet gets an error message, and nothing is logged
        // for the action.
        if (server.isEmpty()) {
            player.sendMessage(Component.text("§cYou must be connected to a server!"));
            return;
        }

        try {
            logger.debug("Messaging server for action: " + action);
        } catch (Exception e) {
            logger.error("Failed to send plugin message for action: " + action, e);
        }
    }

    /**
     * Broadcast a message to all players
     */
    public void broadcastMessage(String message) {
        proxyServer.sendMessage(Component.text(message));
    }

    /**
     * Send a message to a player
     */
    public void sendMessage(Player player, String message) {
        player.sendMessage(Component.text(message));
    }

    /**
     * Check if a player has permission
     */
    public boolean hasPermission(Player player, String permission) {
        return player.hasPermission(permission);
    }

    /**
     * Register an orbital strike at a location
     */
    public void registerStrike(UUID playerId, int x, int z, String strikeType) {
        // The timestamp is epoch milliseconds at registration, and getAge measures from it.
        activeStrikes.put(playerId, new OrbitalStrikeData(playerId, x, z, strikeType, System.currentTimeMillis()));
        logger.debug("Registered " + strikeType + " strike at (" + x + ", " + z + ") by " + playerId);
    }

    /**
     * Get active strike data for a player
     */
    public OrbitalStrikeData getActiveStrike(UUID playerId) {
        // Returns null when the player has no registered strike.
        return activeStrikes.get(playerId);
    }

    /**
     * Remove a strike
     */
    public void removeStrike(UUID playerId) {
        // Does nothing when the player has no entry.
        activeStrikes.remove(playerId);
    }

    /**
     * Get player count
     */
    public int getPlayerCount() {
        return proxyServer.getPlayerCount();
    }

    /**
     * Get a player by name
     */
    public Optional<Player> getPlayer(String name) {
        return proxyServer.getPlayer(name);
    }

    /**
     * Get the number of players on the network
     */
    public int getAllPlayersCount() {
        // Returns the same value as getPlayerCount.
        return proxyServer.getPlayerCount();
    }

    /**
     * Shutdown the plugin
     */
    public void shutdown() {
        // After this, every lookup returns null until a new strike is registered.
        activeStrikes.clear();
        logger.info("OrbitalStrike Velocity plugin shutdown complete");
    }

    /**
     * Get the proxy server
     */
    public ProxyServer getProxyServer() {
        return proxyServer;
    }

    /**
     * Get the logger
     */
    public Logger getLogger() {
        return logger;
    }

    /**
     * Data class for active orbital strikes
     */
    public static class OrbitalStrikeData {
        public final UUID playerId;
        public final int x;
        public final int z;
        public final String strikeType;
        public final long timestamp;

        public OrbitalStrikeData(UUID playerId, int x, int z, String strikeType, long timestamp) {
            this.playerId = playerId;
            this.x = x;
            this.z = z;
            this.strikeType = strikeType;
            this.timestamp = timestamp;
        }

        /**
         * Milliseconds since registration. For example, registered at 1000 and read at 4500 gives
         * 3500.
         */
        public long getAge() {
            return System.currentTimeMillis() - timestamp;
        }
    }
}
