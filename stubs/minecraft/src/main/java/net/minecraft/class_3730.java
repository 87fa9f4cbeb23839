// Stand-in for Minecraft (no registry we reach serves it), under its intermediary names: SpawnReason.
package net.minecraft;

public enum class_3730 {
    field_16462
}
