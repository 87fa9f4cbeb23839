// Stand-in for Minecraft (no registry we reach serves it), under its intermediary names: Items.
package net.minecraft;

public final class class_1802 {

    public static final class_1792 field_8378 = new class_1792("minecraft:fishing_rod", 64, class_1814.field_8906);
    public static final class_1792 field_8288 = new class_1792("minecraft:totem_of_undying", 0, class_1814.field_8907);
    public static final class_1792 field_8399 = new class_1792("minecraft:crossbow", 465, class_1814.field_8906);
    public static final class_1792 field_8107 = new class_1792("minecraft:arrow", 0, class_1814.field_8906);
    public static final class_1792 field_47831 = new class_1792("minecraft:wolf_armor", 64, class_1814.field_8906);
}
