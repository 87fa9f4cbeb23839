// Stand-in for Minecraft (no registry we reach serves it), under its intermediary names: WolfEntity.
package net.minecraft;

public class class_1493 extends class_1321 {

    public class_1493(class_1299<class_1493> type, class_1937 world) {
        super(type, world);
    }
}
