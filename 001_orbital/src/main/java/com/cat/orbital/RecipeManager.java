/*
 * Registers shaped crafting recipes, read from the plugin config, that produce tagged fishing
 * rods, and gives each crafted rod its own ID. loadAll checks the global switch, registers this
 * object as an event listener, then calls loadRecipe once for each of five fixed ids. loadRecipe
 * validates the shape, keeps only the ingredients the shape uses, builds the tagged result item
 * and adds the recipe to the server. onCraft then replaces the UUID tag on the crafting result,
 * because the recipe's result item carries the single UUID stamped when the recipe was loaded.
 */
package com.cat.orbital;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemRarity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

public class RecipeManager implements Listener {

    private final JavaPlugin plugin;

    public RecipeManager(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Returning here also skips listener registration, so onCraft never runs while recipes are
     * globally off; a missing key counts as enabled. A null enchantment gives that rod no
     * enchantment.
     */
    public void loadAll() {
        if (!plugin.getConfig().getBoolean("recipes.enable", true)) return;
        Bukkit.getPluginManager().registerEvents(this, plugin);
        loadRecipe("stab", Enchantment.DENSITY);
        loadRecipe("nuke", Enchantment.WIND_BURST);
        loadRecipe("wolf", null);
        loadRecipe("wither_nuke", null);
        loadRecipe("wither_stab", null);
    }

    private void loadRecipe(String id, Enchantment ench) {
        // Any bad config skips just this recipe without an error: a disabled flag, a shape without
        // exactly three rows, a null row, or no usable ingredient.
        if (!plugin.getConfig().getBoolean("recipes." + id + ".enabled", true)) return;
        List<String> shape = plugin.getConfig().getStringList("recipes." + id + ".shape");
        if (shape == null || shape.size() != 3) return;

        // Example: a row "AB" becomes "AB " and "ABCD" becomes "ABC"; writing each row back with
        // set lets the list feed r.shape directly.
        for (int i = 0; i < 3; i++) {
            String s = shape.get(i);
            if (s == null) return;
            // Do not trim inner spaces; just pad/truncate to exactly 3 chars
            if (s.length() < 3) s = String.format("%-3s", s);
            if (s.length() > 3) s = s.substring(0, 3);
            shape.set(i, s);
        }

        Map<Character, Material> ing = new HashMap<>();
        ConfigurationSection sec = plugin.getConfig().getConfigurationSection("recipes." + id + ".ingredients");
        if (sec != null) {
            // Only single-character keys are read, and a material name that matchMaterial cannot
            // resolve is dropped.
            for (String k : sec.getKeys(false)) {
                if (k.length() == 1) {
                    Material m = Material.matchMaterial(sec.getString(k, ""));
                    if (m != null) ing.put(k.charAt(0), m);
                }
            }
        }

        // Ingredients whose symbol never appears in the shape are removed, and the space is
        // excluded because it marks an empty slot; with rows "A A", " B ", "A A" and keys A, B, C,
        // only A and B remain.
        HashSet<Character> used = new HashSet<>();
        for (String row : shape) for (char c : row.toCharArray()) used.add(c);
        used.remove(' ');
        ing.keySet().retainAll(used);
        if (ing.isEmpty()) return;

        ItemStack rod = new ItemStack(Material.FISHING_ROD);
        ItemMeta meta = rod.getItemMeta();
        // Known ids get a fixed display name; any other id is used as its own name.
        String displayName = id.equals("stab") ? "Stab" :
                id.equals("nuke") ? "Nuke" :
                id.equals("wolf") ? "Wolf Cannon" :
                id.equals("wither_nuke") ? "Wither Nuke Shot" : id.equals("wither_stab") ? "Wither Stab Shot" : id;
        meta.setDisplayName(displayName);
        meta.setRarity(ItemRarity.COMMON);
        meta.setEnchantmentGlintOverride(false);
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        // The enchantment is added at level 1 with level limits ignored, while HIDE_ENCHANTS and
        // the disabled glint keep it out of sight; the damage set next leaves the rod one point of
        // durability.
        if (ench != null) meta.addEnchant(ench, 1, true);
        ((Damageable) meta).setDamage(Material.FISHING_ROD.getMaxDurability() - 1);
        // The recipe's result holds one UUID for every craft; onCraft gives each crafted rod its own.
        meta.getPersistentDataContainer().set(ItemCreation.getItemUuidKey(), PersistentDataType.STRING,
                UUID.randomUUID().toString());
        // The type tag matches the id, and three ids also store a number under their own key: 20
        // for wolf, 6 for wither_nuke, 0 for wither_stab.
        if (id.equals("stab")) {
            meta.getPersistentDataContainer().set(ItemCreation.getItemTypeKey(), PersistentDataType.STRING, "stab");
        } else if (id.equals("nuke")) {
            meta.getPersistentDataContainer().set(ItemCreation.getItemTypeKey(), PersistentDataType.STRING, "nuke");
        } else if (id.equals("wolf")) {
            meta.getPersistentDataContainer().set(ItemCreation.getItemTypeKey(), PersistentDataType.STRING, "wolf");
            meta.getPersistentDataContainer().set(ItemCreation.getWolfAmountKey(), PersistentDataType.INTEGER, 20);
        } else if (id.equals("wither_nuke")) {
            meta.getPersistentDataContainer().set(ItemCreation.getItemTypeKey(), PersistentDataType.STRING, "wither_nuke");
            meta.getPersistentDataContainer().set(ItemCreation.getWitherNukeBandsKey(), PersistentDataType.INTEGER, 6);
        } else if (id.equals("wither_stab")) {
            meta.getPersistentDataContainer().set(ItemCreation.getItemTypeKey(), PersistentDataType.STRING, "wither_stab");
            meta.getPersistentDataContainer().set(ItemCreation.getWitherStabGridKey(), PersistentDataType.INTEGER, 0);
        }
        rod.setItemMeta(meta);

        // Each id gets its own key, for example orbital_wolf.
        NamespacedKey key = new NamespacedKey(plugin, "orbital_" + id);
        ShapedRecipe r = new ShapedRecipe(key, rod);
        // Rows are exactly 3 chars here; a space means an empty slot
        r.shape(shape.get(0), shape.get(1), shape.get(2));
        // setIngredient runs after shape because Bukkit only accepts symbols present in the shape;
        // the filter above ensures every symbol here qualifies.
        for (Map.Entry<Character, Material> entry : ing.entrySet()) r.setIngredient(entry.getKey(), entry.getValue());
        Bukkit.addRecipe(r);
    }

    @EventHandler
    public void onCraft(CraftItemEvent event) {
        // Results without the UUID tag are left untouched, so other recipes are unaffected; the
        // meta must be set back on the stack and the stack back into the inventory for the new
        // UUID to reach the crafted item.
        ItemStack result = event.getInventory().getResult();
        if (result == null || !result.hasItemMeta()) return;
        ItemMeta meta = result.getItemMeta();
        if (!meta.getPersistentDataContainer().has(ItemCreation.getItemUuidKey(), PersistentDataType.STRING)) return;
        meta.getPersistentDataContainer().set(ItemCreation.getItemUuidKey(), PersistentDataType.STRING,
                UUID.randomUUID().toString());
        result.setItemMeta(meta);
        event.getInventory().setResult(result);
    }
}
