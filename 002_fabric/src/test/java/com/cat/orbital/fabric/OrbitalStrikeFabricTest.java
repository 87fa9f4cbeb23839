/*
 * Exercises the Fabric mod against one server instance shared by all tests. start joins a single
 * player and keeps that player and the overworld in static fields. reset runs before each test: it
 * puts the player back at a fixed spot, view and held slot, discards every entity in every world,
 * empties the inventory, clears the bobber and empties the output buffer. Tests drive the game
 * with text lines through run, read results through entities and tag, and also call
 * FabricOrbitalLogic directly to pin down its counting and layout rules. Because state is shared,
 * a test that needs a clean world part-way through calls reset itself.
 */
package com.cat.orbital.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1493;
import net.minecraft.class_1541;
import net.minecraft.class_1665;
import net.minecraft.class_1687;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_9334;
import net.minecraft.server.StandInServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The mod as the stand-in game joins it: the entrypoints read from fabric.mod.json, commands
 * through the dispatcher, items through the use-item event and arrows through the end tick. Then
 * FabricOrbitalLogic's rules on the stand-in world. The player Steve stands at 0, -60, 0 on the
 * overworld's ground (solid from -64 to -61).
 */
class OrbitalStrikeFabricTest {

    /**
     * The handler is attached in start before the server host loads the entrypoints, so the client
     * initializer's log line is caught when it is written.
     */
    private static final Logger CLIENT_LOGGER = Logger.getLogger("OrbitalStrikeClient");
    private static final List<String> CLIENT_LOG = new ArrayList<>();
    /**
     * Static and shared, so it only empties in reset.
     */
    private static final ByteArrayOutputStream OUTPUT = new ByteArrayOutputStream();
    private static StandInServer host;
    private static class_3222 steve;
    private static class_3218 overworld;

    @BeforeAll
    static void start() throws Exception {
        captureLog(CLIENT_LOGGER, CLIENT_LOG);
        host = new StandInServer(new PrintStream(OUTPUT, true, StandardCharsets.UTF_8));
        host.handle("join Steve");
        steve = host.server.method_3760().method_14566("Steve");
        overworld = steve.method_51469();
    }

    @BeforeEach
    void reset() {
        // Restores position, view and held slot, because tests change all three with tp, look and
        // hold.
        run("Steve tp overworld 0.5 -60 0.5", "Steve look 0 0", "Steve hold 0");
        for (class_3218 world : host.server.method_3738()) {
            // Every entity in every world is discarded, so each test counts only the entities it
            // spawned itself.
            world.method_27909().forEach(class_1297::method_31472);
        }
        Collections.fill(steve.inventory(), null);
        // The bobber is cleared directly, so a rod used without a new cast does not act.
        steve.field_7513 = null;
        OUTPUT.reset();
    }

    /** Adds each message the logger logs to the list. */
    static void captureLog(Logger logger, List<String> messages) {
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                messages.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    private static String run(String... lines) {
        for (String line : lines) {
            host.handle(line);
        }
        // Returns everything printed since the last reset, not only these lines' output, so
        // contains checks also see output from earlier lines in the same test.
        return OUTPUT.toString(StandardCharsets.UTF_8);
    }

    /**
     * Matches on the type's string id, for example "minecraft:tnt".
     */
    private static List<class_1297> entities(class_3218 world, String type) {
        List<class_1297> found = new ArrayList<>();
        world.method_27909().forEach(e -> {
            if (e.method_5864().toString().equals(type)) {
                found.add(e);
            }
        });
        return found;
    }

    private static class_1799 give(String type) {
        run("Steve /orbitalstrike give " + type);
        // Reads slot 0, so it is only reliable on an empty inventory, which reset provides.
        return steve.inventory().get(0);
    }

    private static class_2487 tag(class_1799 stack) {
        return stack.method_58694(class_9334.field_49628).method_57461();
    }

    private static class_1665 fireOneArrow() {
        // One arrow, radius 0, all damages 5 and only the first tier on, aimed 10 blocks ahead at
        // eye height. The end-tick tests each start from this known arrow.
        FabricOrbitalLogic.fireStraightRailgun(steve, new class_243(0.5, -58.38, 10.5), 0, 3.0, 1, 5, 5, 5, false, 1, 1, true, false, false);
        return (class_1665) entities(overworld, "minecraft:arrow").get(0);
    }

    @Test
    void clientEntrypointLogsItsLine() {
        assertTrue(CLIENT_LOG.contains("OrbitalStrike client initializer loaded"));
    }

    @Test
    void giveCreatesEachKindOfItem() {
        // Giving stasis here records the floored block 5, 4, 7 and the nether's id.
        run("Steve tp the_nether 5.5 4 7.5");
        run("Steve /orbitalstrike give stab", "Steve /orbitalstrike give wolf 3", "Steve /orbitalstrike give stasis",
            "Steve /orbitalstrike give railgun 2.5");
        List<class_1799> inventory = steve.inventory();
        assertEquals("stab", tag(inventory.get(0)).method_10558("orbital:type").orElseThrow());
        assertEquals("Stab Shot", inventory.get(0).method_58694(class_9334.field_49631).getString());
        // A freshly given rod starts at 60 damage.
        assertEquals(60, inventory.get(0).method_7919());
        assertEquals(3, tag(inventory.get(1)).method_10550("orbital:wolf_amount").orElseThrow());
        class_2487 stasis = tag(inventory.get(2));
        assertEquals(List.of(5, 4, 7), List.of(stasis.method_10550("orbital:stasis_x").orElseThrow(),
            stasis.method_10550("orbital:stasis_y").orElseThrow(), stasis.method_10550("orbital:stasis_z").orElseThrow()));
        assertEquals("minecraft:the_nether", stasis.method_10558("orbital:stasis_world").orElseThrow());
        assertEquals(class_1802.field_8399, inventory.get(3).method_7909());
        assertEquals(2.5, tag(inventory.get(3)).method_10574("orbital:railgun_radius").orElseThrow());
    }

    @Test
    void giveRejectsAMissingArgumentAndTheConsole() {
        assertTrue(run("Steve /orbitalstrike give wolf").contains("[Steve] Unknown or incomplete command"));
        // The console has no player, so give fails before any item is made.
        assertTrue(run("/orbitalstrike give stab").contains("[console] A player is required"));
        assertNull(steve.inventory().get(0));
    }

    @Test
    void nukeRodSummonsTheNukeAboveTheBobberWhenReeledIn() {
        class_1799 rod = give("nuke");
        // Used with no bobber out, the rod does nothing and keeps its 60 damage.
        run("Steve use");
        assertTrue(entities(overworld, "minecraft:tnt").isEmpty());
        assertEquals(60, rod.method_7919());

        // The bobber's block is 10, -60, 20, so the nuke centre is 10.5, 0, 20.5 (y -60 + 60).
        run("Steve cast 10.2 -60 20.7", "Steve use");
        List<class_1297> tnt = entities(overworld, "minecraft:tnt");
        assertEquals(805, tnt.size());
        assertTrue(tnt.stream().allMatch(e -> e.method_73189().method_1025(new class_243(10.5, 0, 20.5)) == 0));
        // Reeling in costs the rod one point of damage (60 to 61) and removes the bobber.
        assertEquals(61, rod.method_7919());
        assertNull(steve.field_7513);
    }

    @Test
    void stabRodPutsTwoZeroFuseTntAtEverySolidBlockOfTheColumn() {
        // Adds one solid block above the ground. The column then has solid blocks at -64..-61 and
        // -50, five in all, and two TNT each gives 10.
        overworld.method_8501(new class_2338(3, -50, 4), new class_2680("minecraft:stone"));
        give("stab");
        run("Steve cast 3.5 -60 4.5", "Steve use");
        List<class_1297> tnt = entities(overworld, "minecraft:tnt");
        assertEquals(10, tnt.size());
        assertEquals(Set.of(-64.0, -63.0, -62.0, -61.0, -50.0), tnt.stream().map(class_1297::method_23318).collect(Collectors.toSet()));
        assertTrue(tnt.stream().allMatch(e -> ((class_1541) e).method_6969() == 0 && e.method_23317() == 3.5 && e.method_23321() == 4.5));
    }

    @Test
    void wolfRodSummonsTamedArmouredWolvesWithEffects() {
        give("wolf 3");
        run("Steve cast 2 -60 2", "Steve use");
        List<class_1297> wolves = entities(overworld, "minecraft:wolf");
        assertEquals(3, wolves.size());
        for (class_1297 entity : wolves) {
            class_1493 wolf = (class_1493) entity;
            assertEquals(steve.method_5667(), wolf.method_6139());
            assertEquals(class_1802.field_47831, wolf.method_6118(class_1304.field_48824).method_7909());
            assertEquals(Set.of("minecraft:strength", "minecraft:speed", "minecraft:fire_resistance"),
                wolf.method_6026().stream().map(e -> e.method_5579().id()).collect(Collectors.toSet()));
            // Each of the three effects lasts 4800 ticks.
            assertTrue(wolf.method_6026().stream().allMatch(e -> e.method_5584() == 4800));
        }
    }

    @Test
    void witherNukeRodFiresSkullLayersFromAboveTheBobber() {
        give("wither_nuke");
        run("Steve cast 0 -60 0", "Steve use");
        List<class_1297> skulls = entities(overworld, "minecraft:wither_skull");
        // 6 bands: 3 layers of 1 + 4 * 6 * 6 skulls.
        assertEquals(435, skulls.size());
        // The bobber at y -60 plus the 60-block strike height puts every skull at y 0, falling
        // downward.
        assertTrue(skulls.stream().allMatch(s -> s.method_23318() == 0 && ((class_1687) s).method_7503() && s.method_18798().field_1351 < 0));
    }

    @Test
    void witherStabRodFiresOneSkullColumnAboveTheBobber() {
        give("wither_stab");
        run("Steve cast 4 -60 5", "Steve use");
        List<class_1297> skulls = entities(overworld, "minecraft:wither_skull");
        // With WITHER_STAB_GRID 0 the rod makes one column of 134 skulls over the bobber block's
        // centre 4.5, 5.5.
        assertEquals(134, skulls.size());
        assertTrue(skulls.stream().allMatch(s -> s.method_23317() == 4.5 && s.method_23321() == 5.5 && s.method_23318() > -60));
    }

    @Test
    void stasisRodAndTotemTeleportToTheStoredBlockAndWorld() {
        give("stasis");
        // Used in the nether with no bobber out, the stasis rod does nothing; the player stays in
        // the nether.
        run("Steve tp the_nether 5 4 5", "Steve use");
        assertEquals("minecraft:the_nether", steve.method_51469().method_27983().method_41185().toString());
        run("Steve cast 5 4 5", "Steve use");
        assertEquals(overworld, steve.method_51469());
        // The target is the block stored at give time (0, -60, 0), and the player lands on its
        // centre.
        assertEquals(new class_243(0.5, -60, 0.5).toString(), steve.method_73189().toString());

        // The totem is used from slot 1 with no cast and still teleports, so it does not need a
        // bobber the way the rod does.
        run("Steve tp the_nether 8 4 9", "Steve /orbitalstrike give totem-stasis", "Steve hold 1", "Steve tp overworld 0 -60 0", "Steve use");
        assertEquals("minecraft:the_nether", steve.method_51469().method_27983().method_41185().toString());
        assertEquals(new class_2338(8, 4, 9), steve.method_24515());
    }

    @Test
    void stasisToAnUnknownWorldStaysInTheCurrentOne() {
        // An unknown world id still moves the player to the stored block, but within the current
        // world.
        FabricOrbitalLogic.teleportStasis(steve, "minecraft:nowhere", 7, -60, 8);
        assertEquals(overworld, steve.method_51469());
        assertEquals(new class_2338(7, -60, 8), steve.method_24515());
    }

    @Test
    void railgunsFireTrackedArrowsWhereThePlayerLooksThatTheEndTickRemoves() {
        give("railgun 2");
        run("Steve use");
        List<class_1297> arrows = entities(overworld, "minecraft:arrow");
        assertEquals(30, arrows.size());
        // Looking at yaw 0, pitch 0, every arrow moves at 3.0 along z and is tracked as a railgun
        // arrow.
        assertTrue(arrows.stream().allMatch(a -> FabricOrbitalLogic.isRailgunArrow(a) && a.method_18798().field_1350 == 3.0));
        // 79 ticks keep all 30 arrows; the 80th tick removes them.
        run("tick 79");
        assertEquals(30, entities(overworld, "minecraft:arrow").size());
        run("tick 1");
        assertTrue(entities(overworld, "minecraft:arrow").isEmpty());

        Collections.fill(steve.inventory(), null);
        give("railgun_wide 2");
        // At yaw 90 the arrows travel at -3.0 along x.
        run("Steve look 90 0", "Steve use");
        arrows = entities(overworld, "minecraft:arrow");
        assertEquals(30, arrows.size());
        assertTrue(arrows.stream().allMatch(a -> Math.abs(a.method_18798().field_1352 + 3.0) < 1e-9));
        // Two rows of five a tier: the rows stand one above the other, the columns side by side.
        assertEquals(2, arrows.stream().map(a -> Math.round(a.method_23318() * 100)).distinct().count());
        // Facing along x, the five columns of each row spread along z.
        assertEquals(5, arrows.stream().map(a -> Math.round(a.method_23321() * 100)).distinct().count());
    }

    @Test
    void aerialRailgunDropsArrowsFromHighAboveWhereThePlayerLooks() {
        give("railgun_aerial");
        run("Steve look 0 45", "Steve use");
        List<class_1297> arrows = entities(overworld, "minecraft:arrow");
        assertEquals(30, arrows.size());
        assertEquals(new TreeSet<>(List.of(1020.0, 1040.0, 1060.0)), arrows.stream().map(class_1297::method_23318).collect(Collectors.toCollection(TreeSet::new)));
        // Looking 45 degrees down from eye height -58.38 meets the ground top (-60) about 1.6 blocks ahead.
        double meanZ = arrows.stream().mapToDouble(class_1297::method_23321).average().orElseThrow();
        assertTrue(Math.abs(meanZ - 2.1) < 1.5, "mean z " + meanZ);
        assertTrue(arrows.stream().allMatch(a -> a.method_18798().field_1351 == -3.0));
    }

    @Test
    void redstoneAndVoidRodsDoNothing() {
        run("Steve /orbitalstrike give redstone", "Steve /orbitalstrike give mafia_void");
        // Each rod is cast and used, so any strike logic would have had a bobber to work with.
        run("Steve cast 1 -60 1", "Steve use", "Steve hold 1", "Steve cast 1 -60 1", "Steve use");
        assertFalse(overworld.method_27909().iterator().hasNext());
        // The redstone rod shows only the one point of damage from its own reel-in; the mod does
        // nothing on use.
        assertEquals(1, steve.inventory().get(0).method_7919());
    }

    @Test
    void nukeRingsLaunchAtRadiusOverFuseTimesOnePointFour() {
        // A nuke with 2 rings around 0, 0, 0 gives one centre TNT plus 84 and 50 for the two
        // rings.
        FabricOrbitalLogic.summonNuke(host.server, overworld, 0, 0, 0, 2);
        List<class_1297> tnt = entities(overworld, "minecraft:tnt");
        assertEquals(1 + 84 + 50, tnt.size());
        Map<Long, Long> bySpeed = tnt.stream().collect(Collectors.groupingBy(e -> Math.round(Math.hypot(
            e.method_18798().field_1352, e.method_18798().field_1350) * 1000), TreeMap::new, Collectors.counting()));
        // Horizontal speeds are in thousandths. With fuse 80 and the rule speed = radius / fuse *
        // 1.4, 0.210 is radius 0.21 * 80 / 1.4 = 12 and 0.385 is radius 22; the centre TNT has
        // speed 0.
        assertEquals(Map.of(0L, 1L, 210L, 84L, 385L, 50L), bySpeed);
        assertTrue(tnt.stream().allMatch(e -> e.method_18798().field_1351 == -0.03 && ((class_1541) e).method_6969() == 80));
    }

    @Test
    void witherNukeBandsAreClampedToOneThroughTwelve() {
        FabricOrbitalLogic.summonWitherNuke(host.server, overworld, 0, 0, 0, 0);
        assertEquals(5, entities(overworld, "minecraft:wither_skull").size());
        reset();
        FabricOrbitalLogic.summonWitherNuke(host.server, overworld, 0, 0, 0, 20);
        // 20 bands is clamped to 12, and 3 * (1 + 4 * 12 * 12) = 1731 skulls.
        assertEquals(1731, entities(overworld, "minecraft:wither_skull").size());
    }

    @Test
    void witherStabGridIsCappedAtThreeByThree() {
        FabricOrbitalLogic.summonWitherStab(host.server, overworld, 0, -60, 0, 5);
        List<class_1297> skulls = entities(overworld, "minecraft:wither_skull");
        // A requested grid of 5 is capped at 3 by 3, so there are nine columns of 134; x offsets
        // -1, 0 and 1 around block centre 0.5 give -0.5, 0.5 and 1.5.
        assertEquals(9 * 134, skulls.size());
        assertEquals(Set.of(-0.5, 0.5, 1.5), skulls.stream().map(class_1297::method_23317).collect(Collectors.toSet()));
    }

    @Test
    void railgunArrowsAreSplitOverTheEnabledTiers() {
        class_243 ahead = new class_243(0.5, -58.38, 10.5);
        FabricOrbitalLogic.fireStraightRailgun(steve, ahead, 1.0, 3.0, 10, 12, 8, 5, false, 1, 1, true, true, true);
        Map<Double, Long> byDamage = entities(overworld, "minecraft:arrow").stream()
            .collect(Collectors.groupingBy(a -> ((class_1665) a).method_7448(), Collectors.counting()));
        // 10 arrows over three tiers split as 4, 3, 3, and the first tier gets the extra arrow.
        assertEquals(Map.of(12.0, 4L, 8.0, 3L, 5.0, 3L), byDamage);
        assertTrue(entities(overworld, "minecraft:arrow").stream()
            .allMatch(a -> steve.method_5667().equals(FabricOrbitalLogic.getRailgunArrowOwnerId((class_1665) a))));

        reset();
        // With every tier flag false, all arrows take the first damage value.
        FabricOrbitalLogic.fireStraightRailgun(steve, ahead, 1.0, 3.0, 10, 12, 8, 5, false, 1, 1, false, false, false);
        assertTrue(entities(overworld, "minecraft:arrow").stream().allMatch(a -> ((class_1665) a).method_7448() == 12.0));
    }

    @Test
    void endTickRemovesArrowsThatTimeOutOrSlowDown() {
        class_1665 arrow = fireOneArrow();
        run("tick 79");
        assertFalse(arrow.method_31481());
        run("tick 1");
        // The time-out and slow-down rules clear no-gravity before discarding; the others do not.
        assertTrue(arrow.method_31481() && !arrow.method_5740());

        class_1665 slow = fireOneArrow();
        // A speed of 0.15 counts as slow, so the next tick removes the arrow.
        slow.method_18800(0, 0, 0.15);
        run("tick 1");
        assertTrue(slow.method_31481() && !slow.method_5740());
    }

    @Test
    void endTickRemovesArrowsMovingBackwardsOrNearTheirOwner() {
        class_1665 backwards = fireOneArrow();
        // Sends the arrow back toward the player; it is removed without clearing no-gravity.
        backwards.method_18800(0, 0, -3.0);
        run("tick 1");
        assertTrue(backwards.method_31481() && backwards.method_5740());
        // A removed arrow is no longer reported as a railgun arrow.
        assertFalse(FabricOrbitalLogic.isRailgunArrow(backwards));

        class_1665 near = fireOneArrow();
        // Puts the arrow 3 blocks from the player's position, close enough to be removed as near
        // its owner.
        near.method_33574(steve.method_73189().method_1020(new class_243(0, 0, 3.0)));
        run("tick 1");
        assertTrue(near.method_31481() && near.method_5740());
    }
}
