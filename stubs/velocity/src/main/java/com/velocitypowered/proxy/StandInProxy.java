// Stand-in proxy (the host's part, not Velocity's code): it loads the plugin named by
// velocity-plugin.json, keeps players in memory, fires events and runs commands typed on standard
// input. Messages print as "[NAME] text" or "[console] text".
package com.velocitypowered.proxy;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.inject.Guice;
import com.velocitypowered.api.command.CommandManager;
import com.velocitypowered.api.command.CommandSource;
import com.velocitypowered.api.command.SimpleCommand;
import com.velocitypowered.api.event.EventManager;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.connection.DisconnectEvent;
import com.velocitypowered.api.event.connection.PostLoginEvent;
import com.velocitypowered.api.event.player.ServerConnectedEvent;
import com.velocitypowered.api.event.proxy.ProxyInitializeEvent;
import com.velocitypowered.api.event.proxy.ProxyShutdownEvent;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ProxyServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.kyori.adventure.text.Component;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StandInProxy implements ProxyServer, CommandManager, EventManager {

    private final PrintStream out;
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, SimpleCommand> commands = new HashMap<>();
    private final List<Object> listeners = new ArrayList<>();
    /** The console has every permission. */
    public final CommandSource console = new CommandSource() {
        @Override
        public void sendMessage(Component message) {
            StandInPlayer.print(out, "console", message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };

    public StandInProxy(PrintStream out) {
        this.out = out;
    }

    public static void main(String[] args) throws Exception {
        StandInProxy proxy = new StandInProxy(System.out);
        proxy.loadPlugin();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && proxy.handle(line.stripLeading())) {
        }
        proxy.fire(new ProxyShutdownEvent());
    }

    /** Builds the main class of velocity-plugin.json with Guice and fires ProxyInitializeEvent. */
    public Object loadPlugin() throws Exception {
        JsonObject descriptor;
        try (var reader = new InputStreamReader(
                StandInProxy.class.getClassLoader().getResourceAsStream("velocity-plugin.json"), StandardCharsets.UTF_8)) {
            descriptor = JsonParser.parseReader(reader).getAsJsonObject();
        }
        Class<?> main = Class.forName(descriptor.get("main").getAsString());
        Logger logger = LoggerFactory.getLogger(descriptor.get("id").getAsString());
        Object plugin = Guice.createInjector(binder -> {
            binder.bind(ProxyServer.class).toInstance(this);
            binder.bind(Logger.class).toInstance(logger);
        }).getInstance(main);
        register(plugin, plugin);
        fire(new ProxyInitializeEvent());
        return plugin;
    }

    /**
     * Runs one line of input; returns false on shutdown (the caller then fires ProxyShutdownEvent).
     * A space at the end of a tab line asks for the next argument.
     */
    public boolean handle(String line) {
        String[] words = line.split(" +");
        if (line.isEmpty()) {
            return true;
        }
        if (line.startsWith("/")) {
            runCommand(console, line, false);
        } else if (words[0].equals("shutdown")) {
            return false;
        } else if (words[0].equals("tab")) {
            runCommand(console, line.substring(3).stripLeading(), true);
        } else if (words[0].equals("join") && words.length >= 2) {
            Player player = new StandInPlayer(words[1], words.length > 2 && words[2].equals("admin"), out);
            players.put(words[1].toLowerCase(), player);
            fire(new PostLoginEvent(player));
        } else if (words[0].equals("connect") && words.length == 3 && players.containsKey(words[1].toLowerCase())) {
            StandInPlayer player = (StandInPlayer) players.get(words[1].toLowerCase());
            fire(new ServerConnectedEvent(player, player.connect(words[2])));
        } else if (words[0].equals("leave") && words.length == 2 && players.containsKey(words[1].toLowerCase())) {
            fire(new DisconnectEvent(players.get(words[1].toLowerCase())));
            players.remove(words[1].toLowerCase());
        } else if (words.length > 1 && words[1].startsWith("/") && players.containsKey(words[0].toLowerCase())) {
            runCommand(players.get(words[0].toLowerCase()), line.substring(words[0].length()).trim(), false);
        } else {
            out.println("unknown input: " + line);
        }
        return true;
    }

    /** Splits "/alias args..." and calls execute, or suggest (printing the suggestions). */
    private void runCommand(CommandSource source, String commandLine, boolean suggest) {
        String text = commandLine.substring(1);
        int space = text.indexOf(' ');
        String alias = space < 0 ? text : text.substring(0, space);
        String[] arguments = space < 0 ? new String[0] : text.substring(space + 1).split(" ", -1);
        if (!suggest) {
            arguments = Arrays.stream(arguments).filter(a -> !a.isEmpty()).toArray(String[]::new);
        }
        SimpleCommand command = commands.get(alias.toLowerCase());
        if (command == null) {
            source.sendMessage(Component.text("Unknown command: " + alias));
            return;
        }
        String[] args = arguments;
        SimpleCommand.Invocation invocation = new SimpleCommand.Invocation() {
            @Override
            public CommandSource source() {
                return source;
            }

            @Override
            public String[] arguments() {
                return args;
            }
        };
        if (suggest) {
            out.println("suggestions: " + command.suggest(invocation));
        } else {
            command.execute(invocation);
        }
    }

    /** Calls each registered listener's @Subscribe methods whose parameter takes the event. */
    public void fire(Object event) {
        // Handlers run one after another on the calling thread and fire returns nothing, unlike
        // Velocity, whose fire returns a CompletableFuture and runs handlers on its own executor;
        // this stub also ignores any order or priority set on Subscribe, so handlers run in
        // registration order and then in the unspecified order of getMethods.
        for (Object listener : List.copyOf(listeners)) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(Subscribe.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (ReflectiveOperationException e) {
                        // A handler's own exception arrives as InvocationTargetException, so it is
                        // only logged and the remaining handlers still run.
                        LoggerFactory.getLogger(StandInProxy.class).error("Could not pass " + event.getClass().getSimpleName(), e);
                    }
                }
            }
        }
    }

    @Override
    public void register(Object plugin, Object listener) {
        // The plugin argument is ignored here, whereas Velocity ties each listener to the plugin
        // it is registered for.
        listeners.add(listener);
    }

    @Override
    public void register(String alias, SimpleCommand command) {
        commands.put(alias.toLowerCase(), command);
    }

    @Override
    public void sendMessage(Component message) {
        players.values().forEach(player -> player.sendMessage(message));
        console.sendMessage(message);
    }

    @Override
    public CommandManager getCommandManager() {
        return this;
    }

    @Override
    public EventManager getEventManager() {
        return this;
    }

    @Override
    public int getPlayerCount() {
        return players.size();
    }

    @Override
    public Optional<Player> getPlayer(String username) {
        return Optional.ofNullable(players.get(username.toLowerCase()));
    }

    @Override
    public Collection<Player> getAllPlayers() {
        return List.copyOf(players.values());
    }
}
