// Stand-in for Minecraft (no registry we reach serves it), under its intermediary names: StatusEffect.
package net.minecraft;

public record class_1291(String id) {
}
