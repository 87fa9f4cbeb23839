// Stand-in for Minecraft (no registry we reach serves it), under its intermediary names: LivingEntity: status effects and equipment.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public abstract class class_1309 extends class_1297 {

    private final List<class_1293> effects = new ArrayList<>();
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);

    protected class_1309(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    public boolean method_6092(class_1293 effect) {
        return effects.add(effect);
    }

    public Collection<class_1293> method_6026() {
        return List.copyOf(effects);
    }

    public void method_5673(class_1304 slot, class_1799 stack) {
        equipment.put(slot, stack);
    }

    public class_1799 method_6118(class_1304 slot) {
        return equipment.get(slot);
    }
}
