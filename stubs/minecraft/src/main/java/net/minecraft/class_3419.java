// Stand-in for Minecraft (no registry we reach serves it), under its intermediary names: SoundCategory.
package net.minecraft;

public enum class_3419 {
    field_15248
}
