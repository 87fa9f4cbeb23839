// Stand-in for Minecraft (no registry we reach serves it), under its intermediary names: SoundEvents, by id.
package net.minecraft;

public final class class_3417 {

    public static final String field_14879 = "minecraft:entity.enderman.teleport";
}
