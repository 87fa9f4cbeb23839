// Stand-in for Minecraft (no registry we reach serves it), under its intermediary names: EntityType, which creates its entities.
package net.minecraft;

import java.util.function.BiFunction;

public final class class_1299<T extends class_1297> {

    public static final class_1299<class_1541> field_6063 = new class_1299<>("minecraft:tnt", class_1541::new);
    public static final class_1299<class_1493> field_6055 = new class_1299<>("minecraft:wolf", class_1493::new);
    public static final class_1299<class_1687> field_6130 = new class_1299<>("minecraft:wither_skull", class_1687::new);
    public static final class_1299<class_1667> field_6122 = new class_1299<>("minecraft:arrow", class_1667::new);
    public static final class_1299<class_3222> field_6097 = new class_1299<>("minecraft:player", null);
    public static final class_1299<class_1536> field_6103 = new class_1299<>("minecraft:fishing_bobber", null);

    private final String id;
    private final BiFunction<class_1299<T>, class_1937, T> factory;

    private class_1299(String id, BiFunction<class_1299<T>, class_1937, T> factory) {
        this.id = id;
        this.factory = factory;
    }

    public T method_5883(class_1937 world, class_3730 reason) {
        // Throws NullPointerException for the player and fishing bobber types, whose factory is
        // null, and ignores reason; Minecraft's create returns null for those types.
        return factory.apply(this, world);
    }

    @Override
    public String toString() {
        return id;
    }
}
