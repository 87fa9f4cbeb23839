// Stand-in for Minecraft (no registry we reach serves it), under its intermediary names: ArrowEntity.
package net.minecraft;

public class class_1667 extends class_1665 {

    public class_1667(class_1299<class_1667> type, class_1937 world) {
        super(type, world);
    }
}
