// Stand-in for Minecraft (no registry we reach serves it), under its intermediary names: WitherSkullEntity.
package net.minecraft;

public class class_1687 extends class_1297 {

    public double field_51893 = 0.1;
    private boolean charged;

    public class_1687(class_1299<class_1687> type, class_1937 world) {
        super(type, world);
    }

    public void method_7502(boolean charged) {
        this.charged = charged;
    }

    public boolean method_7503() {
        return charged;
    }
}
