// Stand-in for Minecraft (no registry we reach serves it), under its intermediary names: Registry, only as a type.
package net.minecraft;

public interface class_2378<T> {
}
