// Stand-in for Minecraft (no registry we reach serves it), under its intermediary names: NbtCompound: typed values by key.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class class_2487 {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public void method_10582(String key, String value) {
        values.put(key, value);
    }

    public void method_10569(String key, int value) {
        values.put(key, value);
    }

    public void method_10549(String key, double value) {
        values.put(key, value);
    }

    public Optional<String> method_10558(String key) {
        return get(key, String.class);
    }

    public Optional<Integer> method_10550(String key) {
        return get(key, Integer.class);
    }

    public Optional<Double> method_10574(String key) {
        return get(key, Double.class);
    }

    /**
     * Only a value of exactly the asked type is found, so an int stored under a key reads as empty
     * through the double getter, while Minecraft converts between its numeric tags.
     */
    private <T> Optional<T> get(String key, Class<T> type) {
        return Optional.ofNullable(values.get(key)).filter(type::isInstance).map(type::cast);
    }

    public class_2487 method_10553() {
        class_2487 copy = new class_2487();
        copy.values.putAll(values);
        return copy;
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("{");
        values.forEach((key, value) -> out.append(out.length() > 1 ? "," : "").append('"').append(key).append("\":")
            .append(value instanceof String ? "\"" + value + "\"" : value instanceof Double ? value + "d" : value));
        return out.append('}').toString();
    }
}
