// Stand-in for Minecraft (no registry we reach serves it), under its intermediary names: Formatting.
package net.minecraft;

public enum class_124 {
    field_1061, field_1054, field_1080, field_1068
}
