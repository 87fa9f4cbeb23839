/*
 * Wires the mod into the server at initialization. One update checker is created and started, and
 * the update subcommand reuses it. FabricOrbitalLogic.tickRailgunProjectiles runs at the end of
 * every server tick, and /orbitalstrike is registered with an update branch and a give branch. A
 * use-item listener then dispatches on the item's "orbital:type" value. Each item keeps its own
 * settings (wolf amount, stasis target, railgun radius) in the tag that FabricItemCreator writes
 * at give time and useItem reads back. The constants below fill in what the tag does not carry.
 */
package com.cat.orbital.fabric;

import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Function;
import java.util.logging.Logger;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_3222;
import net.minecraft.class_9279;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

/**
 * Main entrypoint of OrbitalStrike-Fabric. It runs the startup update check, ticks the railgun
 * arrows at the end of every server tick, registers /orbitalstrike, and turns the use of an item
 * marked with "orbital:type" into its strike.
 */
public class OrbitalStrikeFabric implements ModInitializer {

    private static final Logger LOGGER = Logger.getLogger("OrbitalStrike");
    private static final String VERSION = "1.0.2";

    // Values that neither the item nor FabricOrbitalLogic gives.
    /** The ten base radii of FabricOrbitalLogic. */
    private static final int NUKE_RINGS = 10;
    /** How far above the bobber the nuke and the wither nuke spawn. */
    private static final int STRIKE_HEIGHT = 60;
    /** What the plugin's recipes store for the wither rods. */
    private static final int WITHER_NUKE_BANDS = 6;
    /**
     * 0 gives the single column of 134 skulls that the wither-stab rod test expects;
     * FabricOrbitalLogic caps larger values at a 3 by 3 grid of columns.
     */
    private static final int WITHER_STAB_GRID = 0;
    /** How far the player's look is traced to find the railgun target. */
    private static final double TARGET_RANGE = 128.0;
    /**
     * Arrow speed along the look direction; looking straight ahead, each arrow leaves with
     * velocity 3.0 on z.
     */
    private static final double RAILGUN_VELOCITY = 3.0;
    /**
     * With three tiers enabled, the 30 arrows split into 10 per tier, which wide mode lays out as
     * BOX_ROWS rows of five.
     */
    private static final int RAILGUN_ARROWS = 30;
    /**
     * Damage for each tier in turn; when every tier flag is false, all arrows get TIER1_DAMAGE.
     */
    private static final double TIER1_DAMAGE = 12.0;
    private static final double TIER2_DAMAGE = 8.0;
    private static final double TIER3_DAMAGE = 5.0;
    private static final int BOX_ROWS = 2;
    private static final double BOX_SPACING = 1.5;
    private static final double AERIAL_DROP_TOP = 60.0;
    private static final int AERIAL_GRID_SIZE = 3;
    private static final double AERIAL_GRID_SPACING = 3.0;
    private static final double AERIAL_SPREAD = 1.0;

    @Override
    public void onInitialize() {
        // A single instance is created here and captured by the update command below, so the
        // startup check and the command share one checker.
        ModrinthUpdateChecker updateChecker = new ModrinthUpdateChecker("orbitalstrike", "fabric", VERSION, LOGGER);
        updateChecker.checkForUpdatesAsync();

        // Railgun arrows are checked only here, once per server tick, so their time-out counts
        // server ticks (80 in the tests).
        ServerTickEvents.END_SERVER_TICK.register(FabricOrbitalLogic::tickRailgunProjectiles);

        // The requires predicate sits on the root literal, so the same check covers both update
        // and every give subcommand. wolf, railgun and railgun_wide need an argument; without one
        // the command is incomplete and nothing is given.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> dispatcher.register(
            class_2170.method_9247("orbitalstrike").requires(source -> source.method_9259(2))
                .then(class_2170.method_9247("update").executes(context -> {
                    // The check runs asynchronously and reports to the command's source; the
                    // command returns 1 straight away.
                    updateChecker.checkForUpdatesAndNotifyAsync(context.getSource());
                    return 1;
                }))
                .then(class_2170.method_9247("give")
                    .then(give("stab", player -> FabricItemCreator.createStabShot()))
                    .then(give("nuke", player -> FabricItemCreator.createNukeShot()))
                    .then(class_2170.method_9247("wolf").then(class_2170.method_9244("amount", IntegerArgumentType.integer())
                        .executes(context -> give(context, player ->
                            FabricItemCreator.createWolfShot(IntegerArgumentType.getInteger(context, "amount"))))))
                    .then(give("stasis", player -> FabricItemCreator.createStasis(player.method_24515().method_10263(),
                        player.method_24515().method_10264(), player.method_24515().method_10260(), worldId(player))))
                    .then(give("totem-stasis", player -> FabricItemCreator.createTotemStasis(player.method_24515().method_10263(),
                        player.method_24515().method_10264(), player.method_24515().method_10260(), worldId(player))))
                    .then(class_2170.method_9247("railgun").then(class_2170.method_9244("radius", DoubleArgumentType.doubleArg())
                        .executes(context -> give(context, player ->
                            FabricItemCreator.createRailgun(DoubleArgumentType.getDouble(context, "radius"))))))
                    .then(class_2170.method_9247("railgun_wide").then(class_2170.method_9244("radius", DoubleArgumentType.doubleArg())
                        .executes(context -> give(context, player ->
                            FabricItemCreator.createRailgunWide(DoubleArgumentType.getDouble(context, "radius"))))))
                    .then(give("railgun_aerial", player -> FabricItemCreator.createRailgunAerial()))
                    .then(give("wither_nuke", player -> FabricItemCreator.createWitherNukeShot()))
                    .then(give("wither_stab", player -> FabricItemCreator.createWitherStabShot()))
                    .then(give("redstone", player -> FabricItemCreator.createRedstone()))
                    .then(give("mafia_void", player -> FabricItemCreator.createMafiaVoid())))));

        UseItemCallback.EVENT.register((player, world, hand) -> {
            // Only class_3222 players reach useItem, because its strike and teleport calls need
            // that type.
            if (!world.method_8608() && player instanceof class_3222 serverPlayer) {
                useItem(serverPlayer, player.method_5998(hand));
            }
            // PASS lets the item's own use go on, so a rod still reels in and takes its damage.
            return class_1269.field_5811;
        });
    }

    private static LiteralArgumentBuilder<class_2168> give(String type, Function<class_3222, class_1799> factory) {
        // Builds a leaf literal named after the item type whose execution runs the context form of
        // give below with the given factory.
        return class_2170.method_9247(type).executes(context -> give(context, factory));
    }

    /** Puts the item into the inventory of the player running the command. */
    private static int give(CommandContext<class_2168> context, Function<class_3222, class_1799> factory) throws CommandSyntaxException {
        // method_9207 throws CommandSyntaxException when the source has no player, for example the
        // console, so the factory never runs and nothing is given.
        class_3222 player = context.getSource().method_9207();
        // The factory receives the player, so stasis items can record where the player stands when
        // the item is given.
        player.method_7270(factory.apply(player));
        return 1;
    }

    /** The id that teleportStasis matches a world by. */
    private static String worldId(class_3222 player) {
        // Gives ids such as "minecraft:the_nether", the form stored in "orbital:stasis_world".
        return player.method_51469().method_27983().method_41185().toString();
    }

    private static void useItem(class_3222 player, class_1799 stack) {
        // A stack without this data is ignored, so ordinary items reach the event's PASS
        // untouched.
        class_9279 data = stack == null ? null : stack.method_58694(class_9334.field_49628);
        if (data == null) {
            return;
        }
        class_2487 tag = data.method_57461();
        // A stack with data but no "orbital:type" gets "", which falls through to the default
        // branch and does nothing.
        String type = tag.method_10558("orbital:type").orElse("");
        MinecraftServer server = player.method_51469().method_8503();
        // The fishing-rod items act only when reeled in, that is when used with the bobber out.
        if (player.field_7513 == null && stack.method_7909() == class_1802.field_8378) {
            return;
        }
        // The strike is placed at the bobber's block, not at its exact position. For example, a
        // bobber at 10.2, -60, 20.7 gives block 10, -60, 20.
        class_2338 bobber = player.field_7513 == null ? null : player.field_7513.method_24515();
        switch (type) {
            // The nuke spawns STRIKE_HEIGHT above the bobber block: a bobber at y -60 puts it at y
            // 0.
            case "nuke" -> FabricOrbitalLogic.summonNuke(server, player, bobber.method_10263(), bobber.method_10264() + STRIKE_HEIGHT, bobber.method_10260(), NUKE_RINGS);
            // summonStab takes z before y, unlike the other calls, and it gets the bobber's own
            // height with no STRIKE_HEIGHT added.
            case "stab" -> FabricOrbitalLogic.summonStab(server, player, bobber.method_10263(), bobber.method_10260(), bobber.method_10264());
            case "wither_nuke" -> FabricOrbitalLogic.summonWitherNuke(server, player, bobber.method_10263(), bobber.method_10264() + STRIKE_HEIGHT, bobber.method_10260(), WITHER_NUKE_BANDS);
            case "wither_stab" -> FabricOrbitalLogic.summonWitherStab(server, player, bobber.method_10263(), bobber.method_10264(), bobber.method_10260(), WITHER_STAB_GRID);
            // A missing amount gives 0 wolves.
            case "wolf" -> FabricOrbitalLogic.summonWolves(player, tag.method_10550("orbital:wolf_amount").orElse(0));
            // Both items read the same stored world and block; they differ only in the item that
            // carries them.
            case "stasis", "totem-stasis" -> teleportStasis(player, tag);
            // The radius comes from the item (0.0 if absent), and the wide flag is set only for
            // "railgun_wide". The three trailing trues enable all three damage tiers.
            case "railgun", "railgun_wide" -> FabricOrbitalLogic.fireStraightRailgun(player, lookTarget(player),
                tag.method_10574("orbital:railgun_radius").orElse(0.0), RAILGUN_VELOCITY, RAILGUN_ARROWS,
                TIER1_DAMAGE, TIER2_DAMAGE, TIER3_DAMAGE, type.equals("railgun_wide"), BOX_ROWS, BOX_SPACING, true, true, true);
            // The aerial variant takes no radius from the item and drops its arrows around the
            // look target using the grid constants.
            case "railgun_aerial" -> FabricOrbitalLogic.fireAerialRailgun(player, lookTarget(player), AERIAL_DROP_TOP,
                RAILGUN_VELOCITY, RAILGUN_ARROWS, TIER1_DAMAGE, TIER2_DAMAGE, TIER3_DAMAGE,
                AERIAL_GRID_SIZE, AERIAL_GRID_SPACING, AERIAL_SPREAD, true, true, true);
            default -> {
                // redstone and mafia_void have no logic in this part.
            }
        }
    }

    private static void teleportStasis(class_3222 player, class_2487 tag) {
        // Missing values fall back to "" for the world and 0 for each coordinate.
        FabricOrbitalLogic.teleportStasis(player, tag.method_10558("orbital:stasis_world").orElse(""),
            tag.method_10550("orbital:stasis_x").orElse(0), tag.method_10550("orbital:stasis_y").orElse(0),
            tag.method_10550("orbital:stasis_z").orElse(0));
    }

    /** Where the player looks: the first solid block within TARGET_RANGE, else the point at that range. */
    private static class_243 lookTarget(class_3222 player) {
        return player.method_5745(TARGET_RANGE, 1.0f, false).method_17784();
    }
}
