// Stand-in for Minecraft (no registry we reach serves it), under its intermediary names: RegistryKey.
package net.minecraft;

public record class_5321<T>(class_2960 registry, class_2960 method_41185) {

    public static <T> class_5321<T> method_29179(class_5321<? extends class_2378<T>> registry, class_2960 value) {
        return new class_5321<>(registry.method_41185(), value);
    }
}
