// Stand-in for Fabric API (no registry we reach serves it): only what the mod uses.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;

/** Fired when a player uses the item in a hand; the first result other than PASS wins. */
@FunctionalInterface
public interface UseItemCallback {

    Event<UseItemCallback> EVENT = new Event<>(handlers -> (player, world, hand) -> {
        for (UseItemCallback handler : handlers) {
            class_1269 result = handler.interact(player, world, hand);
            if (result != class_1269.field_5811) {
                return result;
            }
        }
        return class_1269.field_5811;
    });

    class_1269 interact(class_1657 player, class_1937 world, class_1268 hand);
}
