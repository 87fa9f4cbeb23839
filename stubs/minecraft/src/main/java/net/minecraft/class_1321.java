// Stand-in for Minecraft (no registry we reach serves it), under its intermediary names: TameableEntity.
package net.minecraft;

import java.util.UUID;

public abstract class class_1321 extends class_1309 {

    private UUID owner;

    protected class_1321(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    public void method_6170(class_1657 player) {
        owner = player.method_5667();
    }

    public UUID method_6139() {
        return owner;
    }
}
