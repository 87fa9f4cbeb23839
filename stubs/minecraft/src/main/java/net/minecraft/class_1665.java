// Stand-in for Minecraft (no registry we reach serves it), under its intermediary names: PersistentProjectileEntity, the arrow base.
package net.minecraft;

public abstract class class_1665 extends class_1297 {

    private class_1297 owner;
    private double damage = 2.0;
    private boolean critical;

    protected class_1665(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    public void method_7432(class_1297 owner) {
        this.owner = owner;
    }

    public class_1297 method_24921() {
        return owner;
    }

    public void method_7438(double damage) {
        this.damage = damage;
    }

    public double method_7448() {
        return damage;
    }

    public void method_7439(boolean critical) {
        this.critical = critical;
    }

    /** Hitting an entity: the stand-in has no collisions, so nothing calls it. */
    protected void method_7454(class_3966 hit) {
    }
}
