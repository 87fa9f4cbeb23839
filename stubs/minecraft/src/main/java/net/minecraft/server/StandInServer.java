// Stand-in game host (not Minecraft's or Fabric's code): it makes a server, reads fabric.mod.json,
// runs the mod's main and then client entrypoints (as a client with its integrated server does),
// fires the command registration, and then runs the lines typed on standard input. Mixins are not
// applied. Messages print as "[NAME] text" or "[console] text".
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1536;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2168;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7157;
import net.minecraft.class_7924;
import net.minecraft.class_9334;

public class StandInServer {

    public final MinecraftServer server;
    private final PrintStream out;
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    public StandInServer(PrintStream out) throws Exception {
        this.out = out;
        this.server = new MinecraftServer(out);
        JsonObject mod;
        try (var reader = new InputStreamReader(
                StandInServer.class.getClassLoader().getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
            mod = JsonParser.parseReader(reader).getAsJsonObject();
        }
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        // Each entrypoint must be a plain class-name string here; Fabric also accepts objects
        // naming an adapter and a value, and getAsString throws on those.
        for (JsonElement main : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) Class.forName(main.getAsString()).getConstructor().newInstance()).onInitialize();
        }
        for (JsonElement client : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) Class.forName(client.getAsString()).getConstructor().newInstance()).onInitializeClient();
        }
        System.err.println("[host] mixin configs " + mod.get("mixins") + " are not applied by the stand-in");
        // Fabric passes a registration environment as the third argument; this host passes null,
        // so a listener that reads it gets null.
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157() {
        }, null);
    }

    public static void main(String[] args) throws Exception {
        StandInServer host = new StandInServer(System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            host.handle(line.trim());
        }
    }

    public void handle(String line) {
        String[] w = line.split(" +");
        class_3222 player = w.length > 1 ? server.method_3760().method_14566(w[0]) : null;
        if (line.startsWith("/")) {
            command(new class_2168(server, null, 4), line);
        } else if (w[0].equals("join") && w.length == 2) {
            class_3218 overworld = world("overworld");
            player = new class_3222(overworld, w[1]);
            player.method_5814(0.5, overworld.method_31607() + class_3218.GROUND_LAYERS, 0.5);
            server.method_3760().method_14571().add(player);
        } else if (w[0].equals("tick") && w.length == 2) {
            for (int i = Integer.parseInt(w[1]); i > 0; i--) {
                server.tick();
            }
        } else if (w[0].equals("status")) {
            status();
        } else if (player == null) {
            out.println("unknown input: " + line);
        } else if (w[1].startsWith("/")) {
            // Player commands also run at permission level 4 for every player, whereas Minecraft
            // gives each player its own operator level.
            command(new class_2168(server, player, 4), line.substring(w[0].length()).trim());
        } else if (w[1].equals("hold") && w.length == 3) {
            player.selectSlot(Integer.parseInt(w[2]));
        } else if (w[1].equals("look") && w.length == 4) {
            player.method_36456(Float.parseFloat(w[2]));
            player.method_36457(Float.parseFloat(w[3]));
        } else if (w[1].equals("tp") && w.length == 6 && world(w[2]) != null) {
            player.method_48105(world(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]), Double.parseDouble(w[5]),
                java.util.Set.of(), player.method_36454(), player.method_36455(), false);
        } else if (w[1].equals("cast") && w.length == 5) {
            player.field_7513 = new class_1536(player.method_51469(),
                new class_243(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4])));
        } else if (w[1].equals("use")) {
            use(player);
        } else {
            out.println("unknown input: " + line);
        }
    }

    private class_3218 world(String name) {
        class_2960 id = class_2960.method_12829(name);
        return id == null ? null : server.method_3847(class_5321.method_29179(class_7924.field_41223, id));
    }

    private void command(class_2168 source, String commandLine) {
        try {
            dispatcher.execute(commandLine.substring(1), source);
        } catch (CommandSyntaxException e) {
            source.method_45068(net.minecraft.class_2561.method_43470(e.getMessage()));
        }
    }

    /** The use-item event for the main hand, then the item's own use unless a listener took it. */
    private void use(class_3222 player) {
        class_1269 result = UseItemCallback.EVENT.invoker().interact(player, player.method_51469(), class_1268.field_5808);
        class_1799 stack = player.method_5998(class_1268.field_5808);
        // A pass result goes on to the item's own behavior, of which only the fishing rod's is
        // modeled; other items do nothing here on use.
        if (result != class_1269.field_5811 || stack == null) {
            return;
        }
        // A fishing rod with its bobber out reels it in and takes 1 damage; at its max damage it breaks.
        if (stack.method_7909() == class_1802.field_8378 && player.field_7513 != null) {
            player.field_7513 = null;
            stack.method_7974(stack.method_7919() + 1);
            if (stack.method_7919() >= stack.method_7936()) {
                player.inventory().set(player.inventory().indexOf(stack), null);
            }
        }
    }

    private void status() {
        for (class_3218 world : server.method_3738()) {
            Map<String, Integer> counts = new TreeMap<>();
            for (class_1297 entity : world.method_27909()) {
                counts.merge(entity.method_5864().toString(), 1, Integer::sum);
            }
            out.println("world " + world.method_27983().method_41185() + ": " + (counts.isEmpty() ? "no entities" : counts));
        }
        for (class_3222 player : server.method_3760().method_14571()) {
            out.println("player " + player.method_5477().getString() + ": " + player.method_51469().method_27983().method_41185()
                + " at " + player.method_24515() + (player.field_7513 != null ? ", bobber at " + player.field_7513.method_24515() : ""));
            for (int slot = 0; slot < player.inventory().size(); slot++) {
                class_1799 stack = player.inventory().get(slot);
                if (stack != null) {
                    out.println("  slot " + slot + (player.method_5998(class_1268.field_5808) == stack ? " (held)" : "") + ": "
                        + stack.method_7909() + " \"" + stack.method_58694(class_9334.field_49631).getString() + "\" "
                        + stack.method_58694(class_9334.field_49628) + " damage " + stack.method_7919() + "/" + stack.method_7936());
                }
            }
        }
    }
}
