/*
 * Entry point that the Velocity proxy builds with an injected ProxyServer and Logger. When the
 * proxy initializes, it creates one OrbitalStrikeVelocity and passes that same instance to both
 * the command and the listener, so they share one strike map. The shared object must exist before
 * either is registered, which is why it is built first. On proxy shutdown, the shared state is
 * cleared through that instance.
 */
package com.cat.orbital.velocity;

import com.google.inject.Inject;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.proxy.ProxyInitializeEvent;
import com.velocitypowered.api.event.proxy.ProxyShutdownEvent;
import com.velocitypowered.api.plugin.Plugin;
import com.velocitypowered.api.proxy.ProxyServer;

import org.slf4j.Logger;

@Plugin(
    id = "orbitalstrike",
    name = "OrbitalStrike",
    version = "1.0.2",
    description = "Orbital Strike Cannon Recreation for Velocity",
    authors = {"Jane Doe (janedoe)"}
)
public class OrbitalStrikeVelocityBootstrap {

    private final ProxyServer proxyServer;
    private final Logger logger;
    // Null until onProxyInitialize assigns it, and still null if its constructor throws, so
    // anything reading it must allow for null.
    private OrbitalStrikeVelocity orbitalStrike;

    /**
     * Construct the plugin with injected dependencies
     */
    @Inject
    public OrbitalStrikeVelocityBootstrap(ProxyServer proxyServer, Logger logger) {
        this.proxyServer = proxyServer;
        this.logger = logger;
    }

    /**
     * Initialize handler
     */
    @Subscribe
    public void onProxyInitialize(ProxyInitializeEvent event) {
        logger.info("§b[OrbitalStrike] §fInitializing OrbitalStrike Velocity plugin v1.0.2");

        // Any failure in setup is logged and swallowed. The proxy keeps running, but later steps
        // such as command or listener registration may never have happened.
        try {
            // Initialize the main plugin
            orbitalStrike = new OrbitalStrikeVelocity(proxyServer, logger);

            // Register commands
            proxyServer.getCommandManager().register(
                "orbitalstrike",
                new OrbitalStrikeVelocityCommand(orbitalStrike, logger)
            );

            // Register listeners
            proxyServer.getEventManager().register(
                this,
                new OrbitalStrikeVelocityListener(orbitalStrike, logger)
            );

            // These lines are reached only when every registration above returned without
            // throwing.
            logger.info("§b[OrbitalStrike] §fVelocity plugin loaded successfully!");
            logger.info("§b[OrbitalStrike] §fUse §6/orbitalstrike help §ffor more information");

        } catch (Exception e) {
            logger.error("Failed to initialize OrbitalStrike Velocity plugin!", e);
        }
    }

    /**
     * Shutdown handler
     */
    @Subscribe
    public void onProxyShutdown(ProxyShutdownEvent event) {
        logger.info("§b[OrbitalStrike] §fDisabling OrbitalStrike Velocity plugin");
        
        // Guards against a proxy that shuts down after initialization failed before the shared
        // instance was assigned.
        if (orbitalStrike != null) {
            orbitalStrike.shutdown();
        }
    }

    /**
     * Get the OrbitalStrike instance
     */
    public OrbitalStrikeVelocity getOrbitalStrike() {
        return orbitalStrike;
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
}
