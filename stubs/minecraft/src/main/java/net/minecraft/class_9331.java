// Stand-in for Minecraft (no registry we reach serves it), under its intermediary names: ComponentType, the key of an item stack component.
package net.minecraft;

public record class_9331<T>(String id) {
}
