// Stand-in for Minecraft (no registry we reach serves it), under its intermediary names: Rarity.
package net.minecraft;

public enum class_1814 {
    field_8906(class_124.field_1068), field_8907(class_124.field_1054);

    private final class_124 formatting;

    class_1814(class_124 formatting) {
        this.formatting = formatting;
    }

    public class_124 method_58413() {
        return formatting;
    }
}
