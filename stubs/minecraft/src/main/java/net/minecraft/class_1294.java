// Stand-in for Minecraft (no registry we reach serves it), under its intermediary names: StatusEffects.
package net.minecraft;

public final class class_1294 {

    public static final class_1291 field_5904 = new class_1291("minecraft:speed");
    public static final class_1291 field_5910 = new class_1291("minecraft:strength");
    public static final class_1291 field_5918 = new class_1291("minecraft:fire_resistance");
}
