// Stand-in for Minecraft (no registry we reach serves it), under its intermediary names: ServerWorld. Its ground is flat: GROUND_LAYERS solid layers from its bottom Y, air above,
// unless a block was set. Entities move only by their velocity.
package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {

    public static final int GROUND_LAYERS = 4;
    private static final class_2680 GROUND = new class_2680("minecraft:stone");

    private final int bottomY;
    private final int height;
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    private final Map<UUID, class_1297> entities = new LinkedHashMap<>();

    public class_3218(MinecraftServer server, class_5321<class_1937> key, int bottomY, int height) {
        super(server, key);
        this.bottomY = bottomY;
        this.height = height;
    }

    public int method_31607() {
        return bottomY;
    }

    public int method_31600() {
        return bottomY + height - 1;
    }

    public class_2680 method_8320(class_2338 pos) {
        int y = pos.method_10264();
        return blocks.getOrDefault(pos, y >= bottomY && y < bottomY + GROUND_LAYERS ? GROUND : class_2680.AIR);
    }

    public boolean method_8501(class_2338 pos, class_2680 state) {
        blocks.put(pos, state);
        return true;
    }

    public boolean method_8649(class_1297 entity) {
        entities.put(entity.method_5667(), entity);
        return true;
    }

    public class_1297 method_66347(UUID uuid) {
        return entities.get(uuid);
    }

    public Iterable<class_1297> method_27909() {
        return List.copyOf(entities.values());
    }

    void remove(class_1297 entity) {
        entities.remove(entity.method_5667());
    }

    /** Particles are not shown by the stand-in. */
    public int method_14199(String particle, boolean force, boolean important, double x, double y, double z,
                            int count, double dx, double dy, double dz, double speed) {
        return count;
    }

    /** One tick: every entity moves by its velocity. */
    public void tick() {
        for (class_1297 entity : method_27909()) {
            entity.method_33574(entity.method_73189().method_1019(entity.method_18798()));
        }
    }
}
