// Stand-in proxy (the host's part, not Velocity's code): a player connected to the stand-in proxy.
package com.velocitypowered.proxy;

import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ServerConnection;
import com.velocitypowered.api.proxy.server.RegisteredServer;
import com.velocitypowered.api.proxy.server.ServerInfo;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

public class StandInPlayer implements Player {

    private final String username;
    private final boolean admin;
    private final PrintStream out;
    private ServerConnection currentServer;

    public StandInPlayer(String username, boolean admin, PrintStream out) {
        this.username = username;
        this.admin = admin;
        this.out = out;
    }

    /** Prints the message as one line, its plain text with the § codes as they are. */
    static void print(PrintStream out, String name, Component message) {
        out.println("[" + name + "] " + PlainTextComponentSerializer.plainText().serialize(message));
    }

    /** Moves the player to the named backend server and returns that server. */
    RegisteredServer connect(String serverName) {
        ServerInfo info = new ServerInfo(serverName);
        currentServer = () -> info;
        return () -> info;
    }

    @Override
    public void sendMessage(Component message) {
        print(out, username, message);
    }

    @Override
    public boolean hasPermission(String permission) {
        return admin;
    }

    @Override
    public String getUsername() {
        return username;
    }

    @Override
    public UUID getUniqueId() {
        // An offline-mode proxy derives the UUID from the name.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + username).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public Optional<ServerConnection> getCurrentServer() {
        return Optional.ofNullable(currentServer);
    }
}
