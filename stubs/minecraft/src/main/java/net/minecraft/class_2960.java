// Stand-in for Minecraft (no registry we reach serves it), under its intermediary names: Identifier, "namespace:path".
package net.minecraft;

public record class_2960(String namespace, String path) {

    /** Parses "path" (namespace minecraft) or "namespace:path"; null when it is not a valid id. */
    public static class_2960 method_12829(String id) {
        int colon = id.indexOf(':');
        String namespace = colon < 0 ? "minecraft" : id.substring(0, colon);
        String path = id.substring(colon + 1);
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+")) {
            return null;
        }
        return new class_2960(namespace, path);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
