/*
 * Builds the plugin's special items as Bukkit ItemStacks and tags each one in its persistent data
 * container with a random per-item UUID and a type string; some types also get extra fields.
 * Fishing-rod items go through buildRod, crossbow railguns go through buildRailgun, and the totem
 * is built inline. The two stasis variants add coordinates and a world id through the shared apply
 * helpers. The NamespacedKeys are static and exposed through getters, so the same keys can read
 * the tags back. A mutable static rod delay in ticks is also kept here.
 */
package com.cat.orbital;

import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.CrossbowMeta;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class ItemCreation {
    /**
     * Every key is created during class initialization from OrbitalStrike.getInstance(), so this
     * class must first be touched only after that plugin instance exists.
     */
    private static final NamespacedKey ITEM_UUID_KEY = new NamespacedKey(OrbitalStrike.getInstance(), "item_uuid_key");
    private static final NamespacedKey ITEM_TYPE_KEY = new NamespacedKey(OrbitalStrike.getInstance(), "item_type_key");
    private static final NamespacedKey WOLF_AMOUNT_KEY = new NamespacedKey(OrbitalStrike.getInstance(), "wolf_amount_key");
    /**
     * The stasis coordinate and world keys are used by both the rod stasis and the totem stasis,
     * so either item is read back with the same four keys.
     */
    private static final NamespacedKey STASIS_X_KEY = new NamespacedKey(OrbitalStrike.getInstance(), "stasis_x_key");
    private static final NamespacedKey STASIS_Y_KEY = new NamespacedKey(OrbitalStrike.getInstance(), "stasis_y_key");
    private static final NamespacedKey STASIS_Z_KEY = new NamespacedKey(OrbitalStrike.getInstance(), "stasis_z_key");
    private static final NamespacedKey STASIS_WORLD_KEY = new NamespacedKey(OrbitalStrike.getInstance(), "stasis_world_key");
    private static final NamespacedKey RAILGUN_RADIUS_KEY = new NamespacedKey(OrbitalStrike.getInstance(), "railgun_radius_key");

    // Wither Rod keys
    private static final NamespacedKey WITHER_NUKE_BANDS_KEY = new NamespacedKey(OrbitalStrike.getInstance(), "wither_nuke_bands_key");
    /**
     * No builder in this class writes the wither keys; they are reachable only through their
     * getters below.
     */
    private static final NamespacedKey WITHER_STAB_GRID_KEY = new NamespacedKey(OrbitalStrike.getInstance(), "wither_stab_grid_key");

    // Redstone Rod keys
    private static final NamespacedKey REDSTONE_WORLD_KEY = new NamespacedKey(OrbitalStrike.getInstance(), "redstone_world_key");
    private static final NamespacedKey REDSTONE_X_KEY = new NamespacedKey(OrbitalStrike.getInstance(), "redstone_x_key");
    private static final NamespacedKey REDSTONE_Y_KEY = new NamespacedKey(OrbitalStrike.getInstance(), "redstone_y_key");
    private static final NamespacedKey REDSTONE_Z_KEY = new NamespacedKey(OrbitalStrike.getInstance(), "redstone_z_key");
    /**
     * Like the wither keys, no builder here writes the redstone keys; they are only handed out by
     * getters.
     */
    private static final NamespacedKey REDSTONE_ENTITY_KEY = new NamespacedKey(OrbitalStrike.getInstance(), "redstone_entity_key");
    private static final NamespacedKey REDSTONE_CHUNK_FORCED_KEY = new NamespacedKey(OrbitalStrike.getInstance(), "redstone_chunk_forced_key");

    /**
     * A single static value is shared by every caller in the process. It starts at 0 and changes
     * only through setRodDelayTicks.
     */
    private static long rodDelayTicks = 0L;

    /**
     * Shared by every fishing-rod item; the display name is for players, while typeId is the value
     * that identifies the item in its data container.
     */
    private static ItemStack buildRod(String name, String typeId) {
        ItemStack stack = new ItemStack(Material.FISHING_ROD);
        ItemMeta meta = stack.getItemMeta();

        // The damage set just below is max durability minus one, so for a rod with 64 durability
        // the damage is 63 and one point of use remains.
        meta.setDisplayName(name);

        // Set damage to max durability - 1
        if (meta instanceof Damageable dmg) dmg.setDamage(Material.FISHING_ROD.getMaxDurability() - 1);

        // A fresh random UUID per call makes each stack's data differ, so two rods of the same
        // type do not merge into one stack.
        meta.getPersistentDataContainer().set(ITEM_UUID_KEY, PersistentDataType.STRING, UUID.randomUUID().toString());
        meta.getPersistentDataContainer().set(ITEM_TYPE_KEY, PersistentDataType.STRING, typeId);

        // getItemMeta hands out a copy, so the name, damage and tags only take effect once written
        // back here.
        stack.setItemMeta(meta);
        return stack;
    }

    /**
     * Changes only the given meta; the caller must still call setItemMeta, as createStasis and
     * createTotemStasis do after both apply helpers.
     */
    private static void applyCoordinateData(ItemMeta meta, int x, int y, int z) {
        meta.getPersistentDataContainer().set(ItemCreation.getStasisXKey(), PersistentDataType.INTEGER, x);
        meta.getPersistentDataContainer().set(ItemCreation.getStasisYKey(), PersistentDataType.INTEGER, y);
        meta.getPersistentDataContainer().set(ItemCreation.getStasisZKey(), PersistentDataType.INTEGER, z);
    }

    /**
     * The world id string is stored as given, with no check that it names a loaded world.
     */
    private static void applyWorldData(ItemMeta meta, String worldUid) {
        meta.getPersistentDataContainer().set(ItemCreation.getStasisWorldKey(), PersistentDataType.STRING, worldUid);
    }

    /**
     * Each creator differs only in display name and type string. Code that reads the items
     * compares against these exact strings, for example "stab".
     */
    public static ItemStack createStabShot() {
        return buildRod("Stab Shot", "stab");
    }

    public static ItemStack createNukeShot() {
        return buildRod("Nuke Shot", "nuke");
    }

    public static ItemStack createWolfShot(int amount) {
        // buildRod has already stored its meta, and getItemMeta returns a copy, so the wolf
        // amount must be written back with setItemMeta below.
        ItemStack stack = buildRod("Wolf", "wolf");
        ItemMeta meta = stack.getItemMeta();

        meta.getPersistentDataContainer().set(ItemCreation.getWolfAmountKey(), PersistentDataType.INTEGER, amount);
        stack.setItemMeta(meta);
        return stack;
    }

    /**
     * Coordinates are whole block positions stored as INTEGER values under the stasis keys, next
     * to the world id.
     */
    public static ItemStack createStasis(int x, int y, int z, String worldUid) {
        ItemStack stack = buildRod("Stasis", "stasis");
        ItemMeta meta = stack.getItemMeta();

        applyCoordinateData(meta, x, y, z);
        applyWorldData(meta, worldUid);
        stack.setItemMeta(meta);
        return stack;
    }

    public static ItemStack createRailgun(double radius) {
        return buildRailgun("Railgun", "railgun", radius);
    }

    public static ItemStack createRailgunWide(double radius) {
        return buildRailgun("Wide Railgun", "railgun_wide", radius);
    }

    /**
     * Aerial railguns store a radius of 0.0 rather than leaving the radius key unset, so a reader
     * always finds a DOUBLE there.
     */
    public static ItemStack createRailgunAerial() {
        return buildRailgun("Aerial Railgun", "railgun_aerial", 0);
    }

    /**
     * Builds a crossbow rather than a rod and, unlike buildRod, sets no damage. Alongside the UUID
     * and type it stores the radius as a DOUBLE.
     */
    private static ItemStack buildRailgun(String name, String typeId, double radius) {
        ItemStack stack = new ItemStack(Material.CROSSBOW);
        ItemMeta meta = stack.getItemMeta();

        meta.setDisplayName(name);
        meta.getPersistentDataContainer().set(ITEM_UUID_KEY, PersistentDataType.STRING, UUID.randomUUID().toString());
        meta.getPersistentDataContainer().set(ITEM_TYPE_KEY, PersistentDataType.STRING, typeId);
        meta.getPersistentDataContainer().set(RAILGUN_RADIUS_KEY, PersistentDataType.DOUBLE, radius);
        if (meta instanceof CrossbowMeta cmeta) {
            // Loading an arrow as a charged projectile makes the crossbow start out charged, so it
            // can be fired without drawing it first.
            cmeta.addChargedProjectile(new ItemStack(Material.ARROW));
        }

        stack.setItemMeta(meta);
        return stack;
    }

    public static ItemStack createWitherNukeShot() {
        return buildRod("Wither Nuke Shot", "wither_nuke");
    }

    public static ItemStack createWitherStabShot() {
        return buildRod("Wither Stab Shot", "wither_stab");
    }

    /**
     * Built inline rather than through buildRod, because the item is a totem and must not get the
     * rod damage.
     */
    public static ItemStack createTotemStasis(int x, int y, int z, String worldUid) {
        ItemStack stack = new ItemStack(Material.TOTEM_OF_UNDYING);

        ItemMeta meta = stack.getItemMeta();

        meta.setDisplayName("Totem Stasis");

        meta.getPersistentDataContainer().set(ITEM_UUID_KEY, PersistentDataType.STRING, UUID.randomUUID().toString());
        // This type string uses a hyphen, while every other type here uses underscores, so readers
        // must match this exact spelling.
        meta.getPersistentDataContainer().set(ITEM_TYPE_KEY, PersistentDataType.STRING, "totem-stasis");

        applyCoordinateData(meta, x, y, z);
        applyWorldData(meta, worldUid);

        stack.setItemMeta(meta);
        return stack;
    }

    /**
     * A plain tagged rod; this builder writes no redstone location or entity data.
     */
    public static ItemStack createRedstone() {
        return buildRod("Redstone", "redstone");
    }

    public static ItemStack createMafiaVoid() {
        return buildRod("Void Rod", "mafia_void");
    }

    /**
     * These getters let other code read and write the same tags without rebuilding keys.
     */
    public static NamespacedKey getItemUuidKey() {
        return ITEM_UUID_KEY;
    }

    public static NamespacedKey getItemTypeKey() {
        return ITEM_TYPE_KEY;
    }

    public static NamespacedKey getWolfAmountKey() {
        return WOLF_AMOUNT_KEY;
    }

    public static NamespacedKey getStasisXKey() {
        return STASIS_X_KEY;
    }

    public static NamespacedKey getStasisYKey() {
        return STASIS_Y_KEY;
    }

    public static NamespacedKey getStasisZKey() {
        return STASIS_Z_KEY;
    }

    public static NamespacedKey getStasisWorldKey() {
        return STASIS_WORLD_KEY;
    }

    public static NamespacedKey getRailgunRadiusKey() {
        return RAILGUN_RADIUS_KEY;
    }

    public static NamespacedKey getWitherNukeBandsKey() {
        return WITHER_NUKE_BANDS_KEY;
    }

    public static NamespacedKey getWitherStabGridKey() {
        return WITHER_STAB_GRID_KEY;
    }

    public static NamespacedKey getRedstoneWorldKey() {
        return REDSTONE_WORLD_KEY;
    }

    public static NamespacedKey getRedstoneXKey() {
        return REDSTONE_X_KEY;
    }

    public static NamespacedKey getRedstoneYKey() {
        return REDSTONE_Y_KEY;
    }

    public static NamespacedKey getRedstoneZKey() {
        return REDSTONE_Z_KEY;
    }

    public static NamespacedKey getRedstoneEntityKey() {
        return REDSTONE_ENTITY_KEY;
    }

    public static NamespacedKey getRedstoneChunkForcedKey() {
        return REDSTONE_CHUNK_FORCED_KEY;
    }

    public static long getRodDelayTicks() {
        return rodDelayTicks;
    }

    /**
     * Accepts any long, including negative values, with no range check.
     */
    public static void setRodDelayTicks(long ticks) {
        rodDelayTicks = ticks;
    }
}
