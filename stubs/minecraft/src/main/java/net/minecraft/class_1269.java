// Stand-in for Minecraft (no registry we reach serves it), under its intermediary names: ActionResult.
package net.minecraft;

public interface class_1269 {

    class_1269 field_5811 = new class_1269() {
    };
}
