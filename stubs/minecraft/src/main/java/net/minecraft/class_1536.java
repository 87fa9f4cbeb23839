// Stand-in for Minecraft (no registry we reach serves it), under its intermediary names: FishingBobberEntity.
package net.minecraft;

public class class_1536 extends class_1297 {

    public class_1536(class_1937 world, class_243 pos) {
        super(class_1299.field_6103, world);
        method_33574(pos);
    }
}
