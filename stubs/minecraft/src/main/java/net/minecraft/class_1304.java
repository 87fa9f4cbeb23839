// Stand-in for Minecraft (no registry we reach serves it), under its intermediary names: EquipmentSlot.
package net.minecraft;

public enum class_1304 {
    field_48824
}
