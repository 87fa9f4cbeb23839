// Stand-in for Minecraft (no registry we reach serves it), under its intermediary names: PlayerEntity: inventory, selected slot and fishing bobber.
package net.minecraft;

import java.util.Arrays;
import java.util.List;

public abstract class class_1657 extends class_1309 {

    public class_1536 field_7513;
    private final class_1799[] inventory = new class_1799[36];
    private int selectedSlot;

    protected class_1657(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    /** Puts the stack into the first free slot; false when there is none. */
    public boolean method_7270(class_1799 stack) {
        int free = Arrays.asList(inventory).indexOf(null);
        if (free < 0) {
            return false;
        }
        inventory[free] = stack;
        return true;
    }

    /** The main hand holds the selected slot; the stand-in's off hand is empty. */
    public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.field_5808 ? inventory[selectedSlot] : null;
    }

    public void selectSlot(int slot) {
        selectedSlot = slot;
    }

    public List<class_1799> inventory() {
        return Arrays.asList(inventory);
    }
}
