// Stand-in for Minecraft (no registry we reach serves it), under its intermediary names: Item: its id, max damage and rarity.
package net.minecraft;

public record class_1792(String id, int maxDamage, class_1814 rarity) {

    @Override
    public String toString() {
        return id;
    }
}
