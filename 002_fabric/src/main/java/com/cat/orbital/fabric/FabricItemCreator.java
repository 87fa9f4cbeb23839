/*
 * Builds the tagged item stacks for each orbital strike type. Every factory makes a fresh stack
 * and stores a custom-data compound whose "orbital:type" string names the strike and whose
 * "orbital:uuid" is a new random UUID. It then sets a white or rarity-styled display name and
 * usually pre-wears the item. Rod strikes share prepareRod for the two common keys. Where they
 * need extra fields, they read that compound back, add to it and store it again, while the
 * railgun, totem, redstone and void variants build their compound inline.
 */
package com.cat.orbital.fabric;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_9278;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

/**
 * Factory methods that create the named items used by orbital strikes.
 * Uses vanilla items with custom data tags to mark them.
 */
public final class FabricItemCreator {

    /**
     * Holds only static factories, so it is never instantiated.
     */
    private FabricItemCreator() {}

    /**
     * Replaces the stack's custom data with a compound holding just the type and a new UUID.
     * Callers that add more keys must run this first and then extend what it stored, or their keys
     * would be overwritten.
     */
    private static void prepareRod(class_1799 stack, String type) {
        class_2487 tag = new class_2487();
        tag.method_10582("orbital:type", type);
        tag.method_10582("orbital:uuid", UUID.randomUUID().toString());
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(tag));
    }

    public static class_1799 createStabShot() {
        class_1799 stack = new class_1799(class_1802.field_8378);
        prepareRod(stack, "stab");
        stack.method_57379(class_9334.field_49631, class_2561.method_43470("Stab Shot").method_27692(class_124.field_1068));
        // Sets damage to the maximum minus 4, leaving four uses. For example, a maximum of 64
        // gives damage 60.
        stack.method_7974(stack.method_7936() - 4);
        return stack;
    }

    public static class_1799 createNukeShot() {
        class_1799 stack = new class_1799(class_1802.field_8378);
        prepareRod(stack, "nuke");
        stack.method_57379(class_9334.field_49631, class_2561.method_43470("Nuke Shot").method_27692(class_124.field_1068));
        stack.method_7974(stack.method_7936() - 4);
        return stack;
    }

    /**
     * The amount is stored as given, with no range check, so zero or negative values reach
     * whatever reads "orbital:wolf_amount".
     */
    public static class_1799 createWolfShot(int amount) {
        class_1799 stack = new class_1799(class_1802.field_8378);
        prepareRod(stack, "wolf");
        // Reads the compound prepareRod just stored, adds the count and stores it again, so the
        // extra key sits beside the type and UUID.
        class_2487 tag = stack.method_58694(class_9334.field_49628).method_57461();
        tag.method_10569("orbital:wolf_amount", amount);
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(tag));
        stack.method_57379(class_9334.field_49631, class_2561.method_43470("Wolf Rod").method_27692(class_124.field_1068));
        stack.method_7974(stack.method_7936() - 4);
        return stack;
    }

    /**
     * Saves a block position and world id alongside the rod's type and UUID. The coordinates are
     * stored as given, without bounds checks.
     */
    public static class_1799 createStasis(int x, int y, int z, String worldId) {
        class_1799 stack = new class_1799(class_1802.field_8378);
        prepareRod(stack, "stasis");
        // Same read, extend and store-again sequence as the wolf rod, so the coordinates join the
        // keys prepareRod wrote.
        class_2487 tag = stack.method_58694(class_9334.field_49628).method_57461();
        tag.method_10569("orbital:stasis_x", x);
        tag.method_10569("orbital:stasis_y", y);
        tag.method_10569("orbital:stasis_z", z);
        // A null worldId is written as an empty string instead of leaving the key out, so
        // "orbital:stasis_world" is always present.
        tag.method_10582("orbital:stasis_world", worldId != null ? worldId : "");
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(tag));
        stack.method_57379(class_9334.field_49631, class_2561.method_43470("Stasis").method_27692(class_124.field_1068));
        stack.method_7974(stack.method_7936() - 4);
        return stack;
    }

    /**
     * Same stasis keys as createStasis, but on a different base item. The compound is built inline
     * without prepareRod, and durability is not touched.
     */
    public static class_1799 createTotemStasis(int x, int y, int z, String worldId) {
        class_1799 stack = new class_1799(class_1802.field_8288);
        class_2487 tag = new class_2487();
        tag.method_10582("orbital:type", "totem-stasis");
        tag.method_10582("orbital:uuid", UUID.randomUUID().toString());
        tag.method_10569("orbital:stasis_x", x);
        tag.method_10569("orbital:stasis_y", y);
        tag.method_10569("orbital:stasis_z", z);
        tag.method_10582("orbital:stasis_world", worldId != null ? worldId : "");
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(tag));
        // The name colour comes from the stack's rarity formatting rather than the fixed colour
        // the other factories use.
        stack.method_57379(class_9334.field_49631, class_2561.method_43470("Totem Stasis").method_27692(stack.method_7932().method_58413()));
        return stack;
    }

    /**
     * The radius is stored as a double with no check, so readers of "orbital:railgun_radius" must
     * handle zero or negative values themselves.
     */
    public static class_1799 createRailgun(double radius) {
        class_1799 stack = new class_1799(class_1802.field_8399);
        class_2487 tag = new class_2487();
        tag.method_10582("orbital:type", "railgun");
        tag.method_10582("orbital:uuid", UUID.randomUUID().toString());
        tag.method_10549("orbital:railgun_radius", radius);
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(tag));
        // Stores a one-element projectile list holding a single new arrow stack, so the weapon
        // starts with one shot ready.
        stack.method_57379(class_9334.field_49649, class_9278.method_57441(List.of(new class_1799(class_1802.field_8107))));
        stack.method_57379(class_9334.field_49631, class_2561.method_43470("Railgun").method_27692(class_124.field_1068));
        // Maximum minus 1 leaves a single use, fewer than the four the rods get.
        stack.method_7974(stack.method_7936() - 1);
        return stack;
    }

    /**
     * Identical to createRailgun except for the type string and name, so code reading the stack
     * can tell the two apart only by "orbital:type".
     */
    public static class_1799 createRailgunWide(double radius) {
        class_1799 stack = new class_1799(class_1802.field_8399);
        class_2487 tag = new class_2487();
        tag.method_10582("orbital:type", "railgun_wide");
        tag.method_10582("orbital:uuid", UUID.randomUUID().toString());
        tag.method_10549("orbital:railgun_radius", radius);
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(tag));
        stack.method_57379(class_9334.field_49649, class_9278.method_57441(List.of(new class_1799(class_1802.field_8107))));
        stack.method_57379(class_9334.field_49631, class_2561.method_43470("Wide Railgun").method_27692(class_124.field_1068));
        stack.method_7974(stack.method_7936() - 1);
        return stack;
    }

    /**
     * Writes no radius key, so anything reading "orbital:railgun_radius" from this stack finds it
     * absent.
     */
    public static class_1799 createRailgunAerial() {
        class_1799 stack = new class_1799(class_1802.field_8399);
        class_2487 tag = new class_2487();
        tag.method_10582("orbital:type", "railgun_aerial");
        tag.method_10582("orbital:uuid", UUID.randomUUID().toString());
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(tag));
        stack.method_57379(class_9334.field_49649, class_9278.method_57441(List.of(new class_1799(class_1802.field_8107))));
        stack.method_57379(class_9334.field_49631, class_2561.method_43470("Aerial Railgun").method_27692(class_124.field_1068));
        stack.method_7974(stack.method_7936() - 1);
        return stack;
    }

    /**
     * Same shape as createNukeShot, differing only in type string and name.
     */
    public static class_1799 createWitherNukeShot() {
        class_1799 stack = new class_1799(class_1802.field_8378);
        prepareRod(stack, "wither_nuke");
        stack.method_57379(class_9334.field_49631, class_2561.method_43470("Wither Nuke Shot").method_27692(class_124.field_1068));
        stack.method_7974(stack.method_7936() - 4);
        return stack;
    }

    /**
     * Same shape as createStabShot, differing only in type string and name.
     */
    public static class_1799 createWitherStabShot() {
        class_1799 stack = new class_1799(class_1802.field_8378);
        prepareRod(stack, "wither_stab");
        stack.method_57379(class_9334.field_49631, class_2561.method_43470("Wither Stab Shot").method_27692(class_124.field_1068));
        stack.method_7974(stack.method_7936() - 4);
        return stack;
    }

    /**
     * Damage is never set here, so this rod starts at full durability, unlike the other rods.
     */
    public static class_1799 createRedstone() {
        class_1799 stack = new class_1799(class_1802.field_8378);
        class_2487 tag = new class_2487();
        tag.method_10582("orbital:type", "redstone");
        tag.method_10582("orbital:uuid", UUID.randomUUID().toString());
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(tag));
        stack.method_57379(class_9334.field_49631, class_2561.method_43470("Redstone").method_27692(class_124.field_1068));
        return stack;
    }

    public static class_1799 createMafiaVoid() {
        class_1799 stack = new class_1799(class_1802.field_8378);
        class_2487 tag = new class_2487();
        tag.method_10582("orbital:type", "mafia_void");
        tag.method_10582("orbital:uuid", UUID.randomUUID().toString());
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(tag));
        stack.method_57379(class_9334.field_49631, class_2561.method_43470("Void Rod").method_27692(class_124.field_1068));
        // Damage equal to the maximum leaves no margin, the most worn stack any factory here
        // returns.
        stack.method_7974(stack.method_7936());
        return stack;
    }
}
