// Stand-in for Minecraft (no registry we reach serves it), under its intermediary names: Hand.
package net.minecraft;

public enum class_1268 {
    field_5808, field_5810
}
