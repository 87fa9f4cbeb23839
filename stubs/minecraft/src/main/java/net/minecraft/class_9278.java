// Stand-in for Minecraft (no registry we reach serves it), under its intermediary names: ChargedProjectilesComponent.
package net.minecraft;

import java.util.List;

public record class_9278(List<class_1799> projectiles) {

    public static class_9278 method_57441(List<class_1799> projectiles) {
        return new class_9278(List.copyOf(projectiles));
    }
}
