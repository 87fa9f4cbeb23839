// Stand-in for Minecraft (no registry we reach serves it), under its intermediary names: World.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public abstract class class_1937 {

    private final MinecraftServer server;
    private final class_5321<class_1937> key;

    protected class_1937(MinecraftServer server, class_5321<class_1937> key) {
        this.server = server;
        this.key = key;
    }

    public MinecraftServer method_8503() {
        return server;
    }

    public class_5321<class_1937> method_27983() {
        return key;
    }

    /** The stand-in runs only the server side. */
    public boolean method_8608() {
        return false;
    }

    /** Sounds are not played by the stand-in. */
    public void method_8396(class_1657 except, class_2338 pos, String sound, class_3419 category, float volume, float pitch) {
    }
}
