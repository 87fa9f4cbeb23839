// Stand-in for Minecraft (no registry we reach serves it), under its intermediary names: DataComponentTypes.
package net.minecraft;

public final class class_9334 {

    public static final class_9331<class_9279> field_49628 = new class_9331<>("minecraft:custom_data");
    public static final class_9331<class_2561> field_49631 = new class_9331<>("minecraft:custom_name");
    public static final class_9331<class_9278> field_49649 = new class_9331<>("minecraft:charged_projectiles");
}
