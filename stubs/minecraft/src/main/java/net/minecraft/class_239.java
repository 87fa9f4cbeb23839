// Stand-in for Minecraft (no registry we reach serves it), under its intermediary names: HitResult, here only its position.
package net.minecraft;

public class class_239 {

    private final class_243 pos;

    public class_239(class_243 pos) {
        this.pos = pos;
    }

    public class_243 method_17784() {
        return pos;
    }
}
