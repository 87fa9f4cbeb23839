// Stand-in for Minecraft (no registry we reach serves it), under its intermediary names: Entity: UUID, type, world, position, velocity, rotation and its flags.
package net.minecraft;

import java.util.UUID;

public abstract class class_1297 {

    private final UUID uuid = UUID.randomUUID();
    private final class_1299<?> type;
    protected class_1937 world;
    private class_243 pos = new class_243(0, 0, 0);
    private class_243 velocity = new class_243(0, 0, 0);
    private float yaw;
    private float pitch;
    private boolean noGravity;
    private boolean removed;

    protected class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_1299<?> method_5864() {
        return type;
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(type.toString());
    }

    public void method_5814(double x, double y, double z) {
        pos = new class_243(x, y, z);
    }

    public void method_33574(class_243 pos) {
        this.pos = pos;
    }

    public class_243 method_73189() {
        return pos;
    }

    public double method_23317() {
        return pos.field_1352;
    }

    public double method_23318() {
        return pos.field_1351;
    }

    public double method_23321() {
        return pos.field_1350;
    }

    public class_2338 method_24515() {
        return new class_2338((int) Math.floor(pos.field_1352), (int) Math.floor(pos.field_1351), (int) Math.floor(pos.field_1350));
    }

    public class_243 method_33571() {
        // Eye height here is 1.62 for players and 0 for every other entity; Minecraft adds each
        // type's own standing eye height.
        return pos.method_1019(new class_243(0, this instanceof class_1657 ? 1.62 : 0, 0));
    }

    public void method_18800(double x, double y, double z) {
        velocity = new class_243(x, y, z);
    }

    public class_243 method_18798() {
        return velocity;
    }

    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }

    public void method_36456(float yaw) {
        this.yaw = yaw;
    }

    public void method_36457(float pitch) {
        this.pitch = pitch;
    }

    /** The unit vector the entity looks along. */
    public class_243 method_5828(float tickDelta) {
        double yawRad = Math.toRadians(yaw);
        double pitchRad = Math.toRadians(pitch);
        // tickDelta is ignored; Minecraft interpolates the rotation by it.
        return new class_243(-Math.sin(yawRad) * Math.cos(pitchRad), -Math.sin(pitchRad), Math.cos(yawRad) * Math.cos(pitchRad));
    }

    /** The first solid block along the look, within maxDistance; else the point at maxDistance. */
    public class_239 method_5745(double maxDistance, float tickDelta, boolean includeFluids) {
        class_243 eye = method_33571();
        class_243 look = method_5828(tickDelta);
        // Samples the ray every 0.05 blocks, so a hit point can land up to that far inside the
        // block, and ignores includeFluids; Minecraft traces exact block shapes.
        for (double d = 0; d < maxDistance; d += 0.05) {
            class_243 point = eye.method_1019(look.method_1021(d));
            class_2338 block = new class_2338((int) Math.floor(point.field_1352), (int) Math.floor(point.field_1351), (int) Math.floor(point.field_1350));
            if (!((class_3218) world).method_8320(block).method_26215()) {
                return new class_239(point);
            }
        }
        return new class_239(eye.method_1019(look.method_1021(maxDistance)));
    }

    public void method_5875(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean method_5740() {
        return noGravity;
    }

    public boolean method_31481() {
        return removed;
    }

    public void method_31472() {
        removed = true;
        ((class_3218) world).remove(this);
    }
}
