// Stand-in for the Velocity API (no registry we reach serves it): only what the plugin uses.
package com.velocitypowered.api.proxy;

import com.velocitypowered.api.command.CommandManager;
import com.velocitypowered.api.event.EventManager;

import java.util.Collection;
import java.util.Optional;

import net.kyori.adventure.audience.Audience;

/** The proxy; as an audience, a message goes to every player and the console. */
public interface ProxyServer extends Audience {
    CommandManager getCommandManager();

    EventManager getEventManager();

    int getPlayerCount();

    Optional<Player> getPlayer(String username);

    Collection<Player> getAllPlayers();
}
