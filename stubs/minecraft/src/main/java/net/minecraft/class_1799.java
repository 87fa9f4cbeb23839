// Stand-in for Minecraft (no registry we reach serves it), under its intermediary names: ItemStack: item, damage and components.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Unlike Minecraft, this stub does not clamp set damage to the range from zero to the max damage.
 */
public class class_1799 {

    private final class_1792 item;
    private final Map<class_9331<?>, Object> components = new LinkedHashMap<>();
    private int damage;

    public class_1799(class_1792 item) {
        this.item = item;
    }

    public class_1792 method_7909() {
        return item;
    }

    public <T> void method_57379(class_9331<T> type, T value) {
        components.put(type, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_58694(class_9331<T> type) {
        return (T) components.get(type);
    }

    public int method_7919() {
        return damage;
    }

    public void method_7974(int damage) {
        this.damage = damage;
    }

    public int method_7936() {
        return item.maxDamage();
    }

    public class_1814 method_7932() {
        return item.rarity();
    }
}
