// Stand-in for Minecraft (no registry we reach serves it), under its intermediary names: RegistryKeys.
package net.minecraft;

public final class class_7924 {

    public static final class_5321<class_2378<class_1937>> field_41223 =
        new class_5321<>(class_2960.method_12829("root"), class_2960.method_12829("dimension"));
}
