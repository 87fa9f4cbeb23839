// Stand-in for Minecraft (no registry we reach serves it), under its intermediary names: MinecraftServer, holding
// its worlds (the overworld and the nether) and players.
package net.minecraft.server;

import java.io.PrintStream;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

public class MinecraftServer {

    /** Where messages to players and the console print. */
    public final PrintStream out;
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_3324 playerManager = new class_3324();

    public MinecraftServer(PrintStream out) {
        this.out = out;
        addWorld("overworld", -64, 384);
        addWorld("the_nether", 0, 256);
    }

    private void addWorld(String name, int bottomY, int height) {
        class_5321<class_1937> key = class_5321.method_29179(class_7924.field_41223, class_2960.method_12829(name));
        worlds.put(key, new class_3218(this, key, bottomY, height));
    }

    public class_3218 method_3847(class_5321<class_1937> key) {
        return worlds.get(key);
    }

    public Iterable<class_3218> method_3738() {
        return worlds.values();
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    /** One server tick: the worlds' entities move, then the end-tick event. */
    public void tick() {
        worlds.values().forEach(class_3218::tick);
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }
}
