// Stand-in for Minecraft (no registry we reach serves it), under its intermediary names: ParticleTypes, by id.
package net.minecraft;

public final class class_2398 {

    public static final String field_11214 = "minecraft:portal";
}
