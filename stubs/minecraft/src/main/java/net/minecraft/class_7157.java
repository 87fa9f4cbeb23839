// Stand-in for Minecraft (no registry we reach serves it), under its intermediary names: CommandRegistryAccess, only as a type.
package net.minecraft;

public interface class_7157 {
}
