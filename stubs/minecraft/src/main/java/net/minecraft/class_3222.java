// Stand-in for Minecraft (no registry we reach serves it), under its intermediary names: ServerPlayerEntity. Messages to it print as "[NAME] text".
package net.minecraft;

import java.util.Set;

public class class_3222 extends class_1657 {

    private final String name;

    public class_3222(class_3218 world, String name) {
        super(class_1299.field_6097, world);
        this.name = name;
    }

    @Override
    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    public class_3218 method_51469() {
        return (class_3218) world;
    }

    public boolean method_48105(class_3218 destination, double x, double y, double z, Set<?> flags, float yaw, float pitch, boolean resetCamera) {
        world = destination;
        method_5814(x, y, z);
        method_36456(yaw);
        method_36457(pitch);
        return true;
    }

    /**
     * Reports damage as taken whenever the amount is positive but changes no health, unlike
     * Minecraft.
     */
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        return amount > 0;
    }

    public void method_7353(class_2561 message, boolean overlay) {
        method_51469().method_8503().out.println("[" + name + "] " + message.getString());
    }
}
