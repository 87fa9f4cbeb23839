/*
 * Turns server-side requests into mass entity spawns. These include a TNT nuke that launches
 * outward in rings from one point, a column of TNT that explodes at once at every non-air block,
 * tamed wolves with effects, wither skull barrages, a teleport with sound and particles, and arrow
 * volleys. The nuke and stab paths share spawnTnt, and both wither paths share spawnWitherSkull.
 * Each arrow volley splits its count across up to three tiers, places arrows through
 * spawnArrowGroup or spawnAerialGrid, and records each arrow in the static RAILGUN_ARROWS map.
 * tickRailgunProjectiles then has to run each server tick to expire and remove those arrows, while
 * isRailgunArrow, getRailgunArrowOwnerId and discardRailgunArrow let other code query or drop
 * them.
 */
package com.cat.orbital.fabric;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.logging.Logger;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1321;
import net.minecraft.class_1493;
import net.minecraft.class_1541;
import net.minecraft.class_1665;
import net.minecraft.class_1687;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3730;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

public final class FabricOrbitalLogic {
    private static final Logger LOGGER = Logger.getLogger("FabricOrbitalLogic");

    /**
     * Shared by every nuke TNT, so the centre charge and all ring charges explode on the same
     * tick.
     */
    private static final int NUKE_BASE_FUSE = 80; // ticks
    private static final double NUKE_INITIAL_Y_VELOCITY = -0.03;
    /**
     * Scales the horizontal launch speed so a charge travels further than radius / fuse would
     * carry it.
     */
    private static final double NUKE_VELOCITY_MULTIPLIER = 1.4;
    /**
     * Ring radii in blocks, indexed by ring. Rings past the tenth are generated by
     * constructRadiiArray.
     */
    private static final int[] NUKE_BASE_RADII = new int[]{12, 22, 32, 42, 52, 62, 72, 82, 92, 102};
    /**
     * Tracks every live railgun arrow by entity UUID. It is a plain HashMap, so registration,
     * lookups and the tick sweep must all run on one thread.
     */
    private static final Map<UUID, RailgunArrowInfo> RAILGUN_ARROWS = new HashMap<>();

    /**
     * Per-arrow tracking state that tickRailgunProjectiles reads and counts down.
     */
    private static final class RailgunArrowInfo {
        /**
         * Dimension id stored as a string and parsed back into a registry key on each tick.
         */
        private final String worldId;
        /**
         * Unit launch direction, compared against the arrow's current velocity to detect reversal.
         */
        private final class_243 initialDir;
        private final UUID ownerUuid;
        /**
         * Counts down once per tick; the arrow is dropped when it reaches zero.
         */
        private int ticksRemaining;

        private RailgunArrowInfo(String worldId, class_243 initialDir, UUID ownerUuid, int ticksRemaining) {
            this.worldId = worldId;
            this.initialDir = initialDir;
            this.ownerUuid = ownerUuid;
            this.ticksRemaining = ticksRemaining;
        }
    }

    /**
     * Not instantiable; every member is static.
     */
    private FabricOrbitalLogic() {
    }

    /**
     * Returns one radius per ring. For example, 3 rings give {12, 22, 32}, and 12 rings give the
     * ten base radii plus 108 and 118. A count of 0 gives an empty array, and a negative count
     * makes Arrays.copyOf throw.
     */
    private static int[] constructRadiiArray(int ringCount) {
        if (ringCount <= NUKE_BASE_RADII.length) {
            return Arrays.copyOf(NUKE_BASE_RADII, ringCount);
        }
        int[] expanded = new int[ringCount];
        System.arraycopy(NUKE_BASE_RADII, 0, expanded, 0, NUKE_BASE_RADII.length);
        for (int i = NUKE_BASE_RADII.length; i < ringCount; i++) {
            // The first generated ring (i = 10) gets 98 + 1 * 10 = 108, and each later ring adds
            // 10.
            expanded[i] = 98 + (i - NUKE_BASE_RADII.length + 1) * 10;
        }
        return expanded;
    }

    /**
     * Calculate TNT count per ring based on ring index and radius.
     */
    private static int calculateTntCountPerRing(int ringIdx, int radius) {
        // Rings 0 to 6 use fixed counts. With the default radii, the centre-most ring 0 gets 84
        // charges.
        if (ringIdx == 0) {
            return 84;
        }
        if (ringIdx == 1) {
            return 50;
        }
        if (ringIdx >= 2 && ringIdx <= 5) {
            return 70;
        }
        if (ringIdx == 6) {
            return 90;
        }
        // With radii from constructRadiiArray, every ring from index 7 on hits the cap. For ring 7
        // (radius 82), round(164 - 8.4) = 156, which is capped to 100.
        return Math.min(100, Math.round(radius * 2 - ringIdx * 1.2f));
    }

     /**
      * Spawn a TNT entity at specified location with given velocity.
      *
      * @param world the world
      * @param x block x coordinate
      * @param y block y coordinate
      * @param z block z coordinate
      * @param fuse fuse duration in ticks
      * @param vx x velocity
      * @param vy y velocity (typically negative for nuke)
      * @param vz z velocity
      */
    private static void spawnTnt(class_3218 world, int x, int y, int z, int fuse, double vx, double vy, double vz) {
        // Creation can yield null, in which case nothing is spawned.
        class_1297 tntEntity = class_1299.field_6063.method_5883(world, class_3730.field_16462);

        if (tntEntity != null) {
            // Adding 0.5 centres the charge on the block's x/z; y is used as given.
            tntEntity.method_33574(new class_243(x + 0.5, y, z + 0.5));
            tntEntity.method_18800(vx, vy, vz);

            // The fuse is applied only when the created entity is a class_1541; any other entity
            // keeps its own timing.
            if (tntEntity instanceof class_1541 tnt) {
                tnt.method_6967(fuse);
            }

            world.method_8649(tntEntity);
        }
    }

    /**
     * Summon a nuclear explosion using multiple TNT launches in planned radii.
     * Spawns TNT at the center point and launches it outward in rings.
     *
     * @param server the Minecraft server instance
     * @param player the player who summoned the nuke
     * @param centerX x coordinate of target
     * @param centerY y coordinate above target (spawn height)
     * @param centerZ z coordinate of target
     * @param numRings number of nuke explosion rings
     */
    public static void summonNuke(MinecraftServer server, class_3222 player, int centerX, int centerY, int centerZ, int numRings) {
        // Resolves the player's world and delegates; the server argument is passed through
        // unchanged.
        summonNuke(server, player.method_51469(), centerX, centerY, centerZ, numRings);
    }

    public static void summonNuke(MinecraftServer server, class_3218 world, int centerX, int centerY, int centerZ, int numRings) {
        try {
            // Built first so a bad ring count throws before any TNT is spawned, and the catch
            // below logs it.
            int[] radii = constructRadiiArray(numRings);

            // Centre charge with no horizontal speed, only the slight downward drift.
            spawnTnt(world, centerX, centerY, centerZ, NUKE_BASE_FUSE, 0.0, NUKE_INITIAL_Y_VELOCITY, 0.0);

            // With 10 rings this spawns 84 + 50 + 4 * 70 + 90 + 3 * 100 = 804 ring charges plus
            // the centre one.
            for (int ringIndex = 0; ringIndex < radii.length; ringIndex++) {
                int radius = radii[ringIndex];
                int tntPerRing = calculateTntCountPerRing(ringIndex, radius);

                for (int i = 0; i < tntPerRing; i++) {
                    // Each charge gets an independent random heading, so a ring is scattered
                    // rather than evenly spaced.
                    double angle = Math.random() * 2 * Math.PI;
                    double dx = Math.cos(angle);
                    double dz = Math.sin(angle);

                    // Horizontal speed is radius / fuse * 1.4. For ring 0 that is 12 / 80 * 1.4 =
                    // 0.21 blocks per tick, and for ring 9 it is 102 / 80 * 1.4 = 1.785.
                    double vx = dx * (radius / (double)NUKE_BASE_FUSE) * NUKE_VELOCITY_MULTIPLIER;
                    double vz = dz * (radius / (double)NUKE_BASE_FUSE) * NUKE_VELOCITY_MULTIPLIER;

                    spawnTnt(world, centerX, centerY, centerZ, NUKE_BASE_FUSE, vx, NUKE_INITIAL_Y_VELOCITY, vz);
                }
            }

        } catch (Exception ex) {
            LOGGER.warning("Failed to summon nuke: " + ex);
        }
    }

    /**
     * Scan a column from top to bottom and spawn two instantly exploding TNT
     * at every non-air block found.
     *
     * @param world the world
     * @param x x coordinate of column
     * @param z z coordinate of column
     * @param minY lowest y to scan (inclusive)
     * @param maxY upper bound of the scan (exclusive)
     */
    private static void scanColumnForBlocks(class_3218 world, int x, int z, int minY, int maxY) {
        // Walks downward from the top so the charges are created from the highest block first.
        for (int y = maxY - 1; y >= minY; y--) {
            class_2338 pos = new class_2338(x, y, z);
            class_2680 state = world.method_8320(pos);
            // Air positions are skipped; each other block state, including fluids, gets charges.
            if (!state.method_26215()) {
                // Two charges with fuse 0 are spawned at each non-air block.
                for (int i = 0; i < 2; i++) {
                    spawnTnt(world, x, y, z, 0, 0.0, 0.0, 0.0);
                }
            }
        }
    }

    public static void summonStab(MinecraftServer server, class_3222 player, int centerX, int centerZ, int groundY) {
        summonStab(server, player.method_51469(), centerX, centerZ, groundY);
    }

    public static void summonStab(MinecraftServer server, class_3218 world, int centerX, int centerZ, int groundY) {
        try {
            // The full vertical range reported by the world is scanned, so the groundY argument
            // does not limit the column.
            int minY = world.method_31607();
            int maxY = world.method_31600();
            scanColumnForBlocks(world, centerX, centerZ, minY, maxY);
        } catch (Exception ex) {
            LOGGER.warning("Failed to summon stab: " + ex);
        }
    }

    /**
     * Summon armored wolves tamed to the player, with long-lasting status effects.
     *
     * @param player the player summoning wolves
     * @param count number of wolves to summon
     */
    public static void summonWolves(class_3222 player, int count) {
        try {
            class_3218 world = player.method_51469();
            // A count of 0 or less spawns nothing.
            for (int i = 0; i < count; i++) {
                class_1297 e = class_1299.field_6055.method_5883(world, class_3730.field_16462);
                // Creation can return null; that wolf is skipped and the loop continues.
                if (e == null) continue;

                // Every wolf spawns at the player's exact feet position, stacked on one point.
                e.method_33574(new class_243(player.method_23317(), player.method_23318(), player.method_23321()));

                // Ownership is set before spawning, and only if the entity is a class_1321.
                if (e instanceof class_1321 tameable) {
                    tameable.method_6170(player);
                }

                if (e instanceof class_1309 living) {
                    // 20 * 60 * 4 = 4800 ticks, i.e. four minutes at 20 ticks per second. The
                    // first two effects use amplifier 1, the third uses 0.
                    living.method_6092(new class_1293(class_1294.field_5910, 20 * 60 * 4, 1));
                    living.method_6092(new class_1293(class_1294.field_5904, 20 * 60 * 4, 1));
                    living.method_6092(new class_1293(class_1294.field_5918, 20 * 60 * 4, 0));
                }

                // Only a class_1493 gets the class_1799 item placed in the class_1304 slot.
                if (e instanceof class_1493 wolf) {
                    wolf.method_5673(class_1304.field_48824, new class_1799(class_1802.field_47831));
                }

                world.method_8649(e);
            }
        } catch (Exception ex) {
            LOGGER.warning("Failed to summon wolves: " + ex);
        }
    }

    /**
     * Spawn a wither skull projectile.
     */
    private static void spawnWitherSkull(class_3218 world, double x, double y, double z, double vx, double vy, double vz) {
        // Creation can yield null, in which case nothing is spawned.
        class_1687 skull = class_1299.field_6130.method_5883(world, class_3730.field_16462);

        if (skull != null) {
            // Coordinates are used as given; callers add 0.5 themselves to centre on a block.
            skull.method_5814(x, y, z);
            skull.method_18800(vx, vy, vz);
            skull.method_7502(true);
            try {
                skull.field_51893 = 1.0d;
            } catch (Exception ignored) {
            }

            world.method_8649(skull);
        }
    }

    /**
     * Summon wither skull nuke.
     */
    public static void summonWitherNuke(MinecraftServer server, class_3222 player, int centerX, int centerY, int centerZ, int numBands) {
        summonWitherNuke(server, player.method_51469(), centerX, centerY, centerZ, numBands);
    }

    public static void summonWitherNuke(MinecraftServer server, class_3218 world, int centerX, int centerY, int centerZ, int numBands) {
        // The band count is clamped to 1..12, bounding the spawn count. For example, 20 becomes 12
        // and 0 becomes 1.
        int bands = Math.max(1, Math.min(12, numBands));
        // Speeds grow by 0.2 per band, so 4 bands give {0.1, 0.3, 0.5, 0.7}.
        double[] speeds = new double[bands];
        for (int i = 0; i < bands; i++) {
            speeds[i] = 0.1 + i * 0.2;
        }
        // One layer per two bands, capped at three. For example, 1 band gives 1 layer, 4 bands
        // give 2, and 5 or more give 3.
        int numLayers = Math.min(3, Math.max(1, (bands + 1) / 2));
        for (int layer = 0; layer < numLayers; layer++) {
            // Each deeper layer falls 1.0 faster: -1.2, -2.2, -3.2.
            double yBase = -1.2 - layer * 1.0;
            // One straight-down skull per layer, then four per speed pair. That makes 1 + 4 *
            // bands² per layer, e.g. 2 * (1 + 64) = 130 skulls for 4 bands.
            spawnWitherSkull(world, centerX + 0.5, centerY, centerZ + 0.5, 0.0, yBase, 0.0);
            for (double xSpeed : speeds) {
                for (double zSpeed : speeds) {
                    // Faster horizontal pairs also fall slightly faster. For example, xSpeed 0.3
                    // and zSpeed 0.5 in layer 0 give -1.2 - 0.08 = -1.28.
                    double yVel = yBase - (xSpeed + zSpeed) * 0.1;
                    // The four sign combinations send the same speed pair into all four diagonal
                    // quadrants.
                    spawnWitherSkull(world, centerX + 0.5, centerY, centerZ + 0.5, -xSpeed, yVel, -zSpeed);
                    spawnWitherSkull(world, centerX + 0.5, centerY, centerZ + 0.5, xSpeed, yVel, -zSpeed);
                    spawnWitherSkull(world, centerX + 0.5, centerY, centerZ + 0.5, -xSpeed, yVel, zSpeed);
                    spawnWitherSkull(world, centerX + 0.5, centerY, centerZ + 0.5, xSpeed, yVel, zSpeed);
                }
            }
        }
    }

    /**
     * Summon wither skull stab.
     */
    public static void summonWitherStab(MinecraftServer server, class_3222 player, int centerX, int centerY, int centerZ, int gridRadius) {
        summonWitherStab(server, player.method_51469(), centerX, centerY, centerZ, gridRadius);
    }

    public static void summonWitherStab(MinecraftServer server, class_3218 world, int centerX, int centerY, int centerZ, int gridRadius) {
        // Skulls are stacked from 200 blocks above centerY down toward it, in steps of `spacing`.
        int maxY = centerY + 200;
        int minY = world.method_31607();
        int spacing = 3;
        double vy = -12.0;
        // Counts skulls in one column: ceil(200 / 3) = 67 heights with two skulls each gives 134,
        // matching what the inner loop spawns.
        int skullsPerCol = 2 * ((maxY - centerY + spacing - 1) / spacing);
        int desiredCols = (2 * gridRadius + 1) * (2 * gridRadius + 1);
        // Caps the total skull count near 2000. With 134 per column, 2000 / 134 = 14 columns at
        // most, even if gridRadius asks for more.
        int maxCols = Math.min(desiredCols, Math.max(1, 2000 / Math.max(1, skullsPerCol)));
        // Takes the largest square grid that fits. For 14 columns, floor((3.74 - 1) / 2) = 1, so
        // the grid is 3 x 3 = 9 columns and 1206 skulls.
        int effectiveRadius = (int) Math.floor((Math.sqrt(maxCols) - 1.0) / 2.0);
        for (int dx = -effectiveRadius; dx <= effectiveRadius; dx++) {
            for (int dz = -effectiveRadius; dz <= effectiveRadius; dz++) {
                // Heights go centerY + 200, + 197, ..., down to + 2; the loop stops before
                // reaching centerY.
                for (int y = maxY; y > centerY; y -= spacing) {
                    spawnWitherSkull(world, centerX + dx + 0.5, y, centerZ + dz + 0.5, 0.0, vy, 0.0);
                    // The second skull one block lower is skipped only if it would land at or
                    // below centerY.
                    if (y - 1 > centerY) {
                        spawnWitherSkull(world, centerX + dx + 0.5, y - 1, centerZ + dz + 0.5, 0.0, vy, 0.0);
                    }
                }
            }
        }
    }

    /**
     * Teleport the player to a given world and coordinates.
     *
     * @param player the player to teleport
     * @param worldId the target world (null or empty for current world)
     * @param x target x coordinate
     * @param y target y coordinate
     * @param z target z coordinate
     */
    public static void teleportStasis(class_3222 player, String worldId, int x, int y, int z) {
        try {
            // Read before the teleport so the departure sound and particles play in the world the
            // player leaves.
            class_3218 sourceWorld = player.method_51469();
            class_3218 dest = null;

            // A null or empty id keeps the player in the current world.
            if (worldId == null || worldId.isEmpty()) {
                dest = sourceWorld;
            } else {
                // Matches each server world's key id, as a string, against worldId.
                for (class_3218 w : sourceWorld.method_8503().method_3738()) {
                    if (w.method_27983().method_41185().toString().equals(worldId)) {
                        dest = w;
                        break;
                    }
                }
                // An unknown id falls back to the current world instead of failing.
                if (dest == null) dest = sourceWorld;
            }

            // Captured before the teleport, since the player's position changes afterwards.
            class_243 sourcePos = new class_243(player.method_23317(), player.method_23318(), player.method_23321());
            class_243 targetPos = new class_243(x + 0.5, y, z + 0.5);

            // Departure effects: a sound at the player's block and 50 particles one block above
            // the feet.
            sourceWorld.method_8396(null, player.method_24515(), class_3417.field_14879, class_3419.field_15248, 1.0f, 1.0f);
            sourceWorld.method_14199(class_2398.field_11214, false, false, sourcePos.field_1352, sourcePos.field_1351 + 1.0, sourcePos.field_1350, 50, 0.5, 0.5, 0.5, 0.5);

            // Keeps the player's current yaw and pitch, passing an empty Set.of() as the flags.
            player.method_48105(dest, targetPos.field_1352, targetPos.field_1351, targetPos.field_1350, Set.of(), player.method_36454(), player.method_36455(), false);

            // Arrival effects mirror the departure effects at the target, in the destination
            // world.
            dest.method_8396(null, new class_2338((int) targetPos.field_1352, (int) targetPos.field_1351, (int) targetPos.field_1350), class_3417.field_14879, class_3419.field_15248, 1.0f, 1.0f);
            dest.method_14199(class_2398.field_11214, false, false, targetPos.field_1352, targetPos.field_1351 + 1.0, targetPos.field_1350, 50, 0.5, 0.5, 0.5, 0.5);
        } catch (Exception ex) {
            LOGGER.warning("Failed stasis teleport: " + ex);
        }
    }

    /**
     * Fire a straight-line arrow barrage.
     */
    public static void fireStraightRailgun(class_3222 player,
                                         class_243 target, double spreadRadius, double velocity,
                                         int arrowCount, double tier1Damage, double tier2Damage, double tier3Damage,
                                         boolean boxMode, int boxRow, double boxSpacing,
                                         boolean t1, boolean t2, boolean t3) {
        try {
            class_3218 world = player.method_51469();

            // Aims from the eye rather than the feet, so the volley lines up with where the player
            // is looking.
            class_243 playerEye = player.method_33571();
            class_243 delta = target.method_1020(playerEye);
            // A target within 0.001 blocks of the eye has no usable direction, so nothing is
            // fired.
            if (delta.method_1027() < 1.0E-6) return;
            class_243 direction = delta.method_1029();

            // The volley starts 4 blocks ahead of the eye.
            class_243 spawnBase = playerEye.method_1019(direction.method_1021(4.0));

            // When the aim is almost vertical, the cross product with world-up would be near zero,
            // so the x axis is used instead.
            class_243 axis = Math.abs(direction.field_1351) > 0.98 ? new class_243(1, 0, 0) : new class_243(0, 1, 0);
            // right and up form an orthonormal frame around the aim; spawnArrowGroup lays out
            // arrows in that frame.
            class_243 right = direction.method_1036(axis).method_1029();
            class_243 up = right.method_1036(direction).method_1029();

            boolean[] enabled = {t1, t2, t3};
            double[] damages = {tier1Damage, tier2Damage, tier3Damage};
            int activeTiers = 0;
            for (boolean e : enabled) if (e) activeTiers++;
            // If no tier is enabled, tier 1 alone fires so the arrows are not lost.
            if (activeTiers == 0) {
                enabled = new boolean[]{true, false, false};
                activeTiers = 1;
            }

            // Splits the arrows across active tiers, with the remainder going to the first active
            // ones. For example, 10 arrows over 3 tiers give 4, 3 and 3.
            int per = arrowCount / activeTiers;
            int rem = arrowCount % activeTiers;

            double rowGap = 3.0;
            int activeIdx = 0;
            // Tier 1 starts 6 blocks further along the aim, tier 2 starts 3 blocks further, and
            // tier 3 starts at the base point.
            double[] tierForward = {2.0 * rowGap, rowGap, 0.0};

            for (int tier = 0; tier < 3; tier++) {
                if (!enabled[tier]) continue;
                // activeIdx counts only enabled tiers, so the extra arrows go to the earliest
                // enabled tiers, whatever their numbers.
                int count = per + (activeIdx < rem ? 1 : 0);
                class_243 spawnPos = spawnBase.method_1019(direction.method_1021(tierForward[tier]));
                spawnArrowGroup(world, player, spawnPos, direction, right, up, spreadRadius, velocity, count, damages[tier], boxMode, boxRow, boxSpacing);
                activeIdx++;
            }

        } catch (Exception ex) {
            LOGGER.warning("Failed to fire railgun: " + ex);
        }
    }

    /**
     * Fire an aerial barrage.
     */
    public static void fireAerialRailgun(class_3222 player,
                                        class_243 target, double dropTop, double velocity,
                                        int arrowCount, double tier1Damage, double tier2Damage, double tier3Damage,
                                        int gridSize, double gridSpacing, double horizontalSpread,
                                        boolean t1, boolean t2, boolean t3) {
        try {
            class_3218 world = player.method_51469();

            // Aerial arrows always fly straight down.
            class_243 direction = new class_243(0.0, -1.0, 0.0);

            boolean[] enabled = {t1, t2, t3};
            double[] damages = {tier1Damage, tier2Damage, tier3Damage};

            int activeTiers = 0;
            for (boolean e : enabled) if (e) activeTiers++;
            // Same fallback and split as the straight volley: with no tier enabled, tier 1 fires
            // alone.
            if (activeTiers == 0) {
                enabled = new boolean[]{true, false, false};
                activeTiers = 1;
            }

            int per = arrowCount / activeTiers;
            int rem = arrowCount % activeTiers;

            // Tiers are stacked at dropTop, 2/3 and 1/3 of dropTop. For example, dropTop 60 gives
            // 60, 40 and 20.
            double tierSpacing = dropTop / 3.0;
            double[] tierY = {dropTop, dropTop - tierSpacing, dropTop - 2.0 * tierSpacing};

            int activeIdx = 0;
            for (int tier = 0; tier < 3; tier++) {
                if (!enabled[tier]) continue;
                int count = per + (activeIdx < rem ? 1 : 0);
                // The spawn height is 1000 plus the tier's height, e.g. 1060 for tier 1 with
                // dropTop 60.
                double spawnY = 1000.0 + tierY[tier];

                // Only the target's x and z are used; its y has no effect on the spawn height.
                spawnAerialGrid(world, player, target.field_1352, spawnY, target.field_1350, direction, velocity, count, damages[tier], gridSize, gridSpacing, horizontalSpread);
                activeIdx++;
            }

        } catch (Exception ex) {
            LOGGER.warning("Failed to fire aerial railgun: " + ex);
        }
    }

    private static void spawnArrowGroup(class_3218 world, class_3222 player, class_243 spawnPos, class_243 direction, class_243 right, class_243 up, double radius, double velocity, int count, double damage, boolean boxMode, int boxRow, double boxSpacing) {
        if (boxMode) {
            // At least one row is used, so a boxRow of 0 or less still places arrows.
            int rows = Math.max(1, boxRow);
            // Rows are filled in order. For example, 10 arrows in 3 rows give 4 per row, and the
            // rows hold 4, 4 and 2.
            int colsPerRow = (int) Math.ceil((double) count / rows);

            // Centres the rows on spawnPos along `up`. With 3 rows and spacing 2, the offsets are
            // -2, 0 and 2.
            double rowOffsetStart = (rows - 1) * boxSpacing * 0.5;
            int placed = 0;

            // Stops as soon as all arrows are placed, so trailing rows may stay empty. A count of
            // 0 places nothing.
            for (int r = 0; r < rows && placed < count; r++) {
                double rowOffset = r * boxSpacing - rowOffsetStart;
                class_243 rowCenter = spawnPos.method_1019(up.method_1021(rowOffset));

                // The last row takes whatever is left, which may be fewer than colsPerRow.
                int thisRowCount = Math.min(colsPerRow, count - placed);

                // Arrows in a row span -radius..radius evenly. For example, 4 arrows with radius 3
                // sit at -3, -1, 1 and 3, and a single arrow sits at the centre.
                double gridSpacing = thisRowCount > 1 ? (radius * 2.0) / (thisRowCount - 1) : 0;
                double gridStart = thisRowCount > 1 ? radius : 0;

                for (int c = 0; c < thisRowCount; c++) {
                    double colOffset = thisRowCount > 1 ? c * gridSpacing - gridStart : 0;
                    class_243 arrowSpawn = rowCenter.method_1019(right.method_1021(colOffset));

                    class_1297 entity = class_1299.field_6122.method_5883(world, class_3730.field_16462);
                    // Only a class_1665 is configured, tracked and given pierce. Any other entity
                    // type just gets a position and velocity and is not registered.
                    if (entity instanceof class_1665 arrow) {
                        arrow.method_33574(arrowSpawn);
                        arrow.method_7432(player);
                        arrow.method_7438(damage);
                        arrow.method_7439(true);
                        arrow.method_5875(true);
                        // 127 is the largest byte value, so the arrow pierces as many targets as
                        // the field allows.
                        trySetPierceLevel(arrow, (byte) 127);
                        arrow.method_18800(direction.field_1352 * velocity, direction.field_1351 * velocity, direction.field_1350 * velocity);
                        // Registered before spawning, so the tick sweep can find the arrow from
                        // its first tick.
                        registerRailgunArrow(world, arrow.method_5667(), direction, player.method_5667());
                        world.method_8649(arrow);
                    } else if (entity != null) {
                        entity.method_33574(arrowSpawn);
                        entity.method_18800(direction.field_1352 * velocity, direction.field_1351 * velocity, direction.field_1350 * velocity);
                        world.method_8649(entity);
                    }
                    placed++;
                }
            }
        } else {
            ThreadLocalRandom rnd = ThreadLocalRandom.current();

            for (int i = 0; i < count; i++) {
                // Uniform random offsets in a square of side 2 * radius on the plane across the
                // aim.
                double x = (rnd.nextDouble() - 0.5) * radius * 2.0;
                double y = (rnd.nextDouble() - 0.5) * radius * 2.0;

                class_243 arrowSpawn = spawnPos.method_1019(right.method_1021(x)).method_1019(up.method_1021(y));

                class_1297 entity = class_1299.field_6122.method_5883(world, class_3730.field_16462);
                if (entity instanceof class_1665 arrow) {
                    arrow.method_33574(arrowSpawn);
                    arrow.method_7432(player);
                    arrow.method_7438(damage);
                    arrow.method_7439(true);
                    arrow.method_5875(true);
                    trySetPierceLevel(arrow, (byte) 127);
                    arrow.method_18800(direction.field_1352 * velocity, direction.field_1351 * velocity, direction.field_1350 * velocity);
                    registerRailgunArrow(world, arrow.method_5667(), direction, player.method_5667());
                    world.method_8649(arrow);
                } else if (entity != null) {
                    entity.method_33574(arrowSpawn);
                    entity.method_18800(direction.field_1352 * velocity, direction.field_1351 * velocity, direction.field_1350 * velocity);
                    world.method_8649(entity);
                }
            }
        }
    }

    private static void spawnAerialGrid(class_3218 world, class_3222 player, double centerX, double y, double centerZ, class_243 direction, double velocity, int count, double damage, int gridSize, double spacing, double spread) {
        // A gridSize of 0 makes the division below throw ArithmeticException, which
        // fireAerialRailgun's catch logs.
        int total = gridSize * gridSize;
        // Spreads arrows over cells in gx-then-gz order, with extras to the first cells. For
        // example, 10 arrows on a 2 x 2 grid give 3, 3, 2 and 2.
        int per = count / total;
        int rem = count % total;

        // Centres the grid on the target. With gridSize 3 and spacing 4, half is 4 and the cell
        // offsets are -4, 0 and 4.
        double half = (gridSize - 1) * spacing * 0.5;
        int index = 0;

        for (int gx = 0; gx < gridSize; gx++) {
            for (int gz = 0; gz < gridSize; gz++) {
                double baseX = centerX + gx * spacing - half;
                double baseZ = centerZ + gz * spacing - half;

                int want = per + (index < rem ? 1 : 0);

                for (int i = 0; i < want; i++) {
                    // Each arrow is jittered uniformly within ±spread on x and z; a spread of 0 or
                    // less keeps arrows on the cell point.
                    double sx = baseX + (spread > 0 ? (ThreadLocalRandom.current().nextDouble() - 0.5) * spread * 2.0 : 0.0);
                    double sz = baseZ + (spread > 0 ? (ThreadLocalRandom.current().nextDouble() - 0.5) * spread * 2.0 : 0.0);

                    class_1297 entity = class_1299.field_6122.method_5883(world, class_3730.field_16462);
                    // As in spawnArrowGroup, only a class_1665 is tracked and configured.
                    if (entity instanceof class_1665 arrow) {
                        arrow.method_5814(sx, y, sz);
                        arrow.method_7432(player);
                        arrow.method_7438(damage);
                        arrow.method_7439(true);
                        arrow.method_5875(true);
                        trySetPierceLevel(arrow, (byte) 127);
                        arrow.method_18800(direction.field_1352 * velocity, direction.field_1351 * velocity, direction.field_1350 * velocity);
                        registerRailgunArrow(world, arrow.method_5667(), direction, player.method_5667());
                        world.method_8649(arrow);
                    } else if (entity != null) {
                        entity.method_5814(sx, y, sz);
                        entity.method_18800(direction.field_1352 * velocity, direction.field_1351 * velocity, direction.field_1350 * velocity);
                        world.method_8649(entity);
                    }
                }

                index++;
            }
        }
    }

    private static void registerRailgunArrow(class_3218 world, UUID uuid, class_243 direction, UUID ownerUuid) {
        // Any null argument leaves the arrow untracked, so the tick sweep will never discard it.
        if (world == null || uuid == null || direction == null || ownerUuid == null) return;
        LOGGER.info("[Railgun] registering arrow " + uuid + " owner=" + ownerUuid + " dimension=" + world.method_27983().method_41185() + " direction=" + direction);
        // Normalizes the direction again and gives the arrow an 80-tick lifetime. A repeated UUID
        // replaces the earlier entry.
        RAILGUN_ARROWS.put(uuid, new RailgunArrowInfo(world.method_27983().method_41185().toString(), direction.method_1029(), ownerUuid, 80));
    }

    public static boolean isRailgunArrow(class_1297 entity) {
        // True only for a class_1665 whose UUID is still in the map; untracked or already
        // discarded arrows return false.
        boolean result = entity instanceof class_1665 arrow && RAILGUN_ARROWS.containsKey(arrow.method_5667());
        if (result) {
            LOGGER.info("[Railgun] identified railgun arrow " + entity.method_5667());
        }
        return result;
    }

    public static UUID getRailgunArrowOwnerId(class_1665 arrow) {
        // Returns null both for a null arrow and for one that is not tracked.
        if (arrow == null) {
            return null;
        }
        RailgunArrowInfo info = RAILGUN_ARROWS.get(arrow.method_5667());
        UUID owner = info == null ? null : info.ownerUuid;
        if (info == null) {
            LOGGER.info("[Railgun] owner lookup failed for arrow " + arrow.method_5667());
        }
        return owner;
    }

    public static void discardRailgunArrow(class_1665 arrow) {
        if (arrow == null) {
            return;
        }
        LOGGER.info("[Railgun] discarding arrow " + arrow.method_5667());
        // Removes the map entry before calling method_31472, the same call the tick sweep uses
        // when it drops an arrow.
        RAILGUN_ARROWS.remove(arrow.method_5667());
        arrow.method_31472();
    }

    private static void trySetPierceLevel(class_1665 projectile, byte level) {
        try {
            // getDeclaredMethod only searches the runtime class itself, not inherited methods,
            // hence the second attempt on class_1665.
            Method m = projectile.getClass().getDeclaredMethod("setPierceLevel", byte.class);
            m.setAccessible(true);
            m.invoke(projectile, level);
        } catch (Throwable t) {
            try {
                // If both lookups fail, the error is swallowed and the arrow keeps its default
                // pierce level.
                Method m2 = class_1665.class.getDeclaredMethod("setPierceLevel", byte.class);
                m2.setAccessible(true);
                m2.invoke(projectile, level);
            } catch (Throwable ignored) {
            }
        }
    }

     /**
      * Per-tick arrow-based logic for tracked railgun arrows.
      * This should be invoked during server tick processing.
      */
    public static void tickRailgunProjectiles(MinecraftServer server) {
        // Returns early when nothing is tracked. A null server also skips the sweep, leaving
        // entries and countdowns untouched.
        if (RAILGUN_ARROWS.isEmpty() || server == null) {
            return;
        }

        // Entries are removed through the iterator; removing through the map during this loop
        // would throw ConcurrentModificationException.
        Iterator<Map.Entry<UUID, RailgunArrowInfo>> it = RAILGUN_ARROWS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, RailgunArrowInfo> entry = it.next();
            RailgunArrowInfo info = entry.getValue();
            // Decremented before any check, so an entry registered with 80 reaches 0 on its 80th
            // sweep.
            info.ticksRemaining--;

            // An id string that no longer parses as an identifier drops the entry.
            class_2960 dimensionId = class_2960.method_12829(info.worldId);
            if (dimensionId == null) {
                it.remove();
                continue;
            }
            // Rebuilds the dimension key from the stored string; a world the server no longer has
            // drops the entry.
            class_5321<class_1937> dimensionKey = class_5321.method_29179(class_7924.field_41223, dimensionId);
            class_3218 world = server.method_3847(dimensionKey);
            if (world == null) {
                it.remove();
                continue;
            }
            class_1297 entity = world.method_66347(entry.getKey());
            // If the UUID no longer resolves to a class_1665 in that world, only the entry is
            // dropped.
            if (!(entity instanceof class_1665 proj)) {
                it.remove();
                continue;
            }

            class_243 vel = proj.method_18798();
            // A squared speed above 0.01 means faster than 0.1 per tick. A dot product of 0 or
            // less means the arrow now moves 90 degrees or more away from its launch direction, so
            // it is removed.
            if (vel.method_1027() > 0.01 && vel.method_1029().method_1026(info.initialDir) <= 0.0) {
                proj.method_31472();
                it.remove();
                continue;
            }

            // Arrows are removed once within 1.5 blocks of their owner, since the squared distance
            // limit is 2.25 = 1.5².
            if (info.ownerUuid != null) {
                class_3222 owner = world.method_8503().method_3760().method_14602(info.ownerUuid);
                if (owner != null) {
                    double distSq = proj.method_73189().method_1025(owner.method_73189());
                    if (distSq <= 2.25) {
                        proj.method_31472();
                        it.remove();
                        continue;
                    }
                }
            }

            // Expires arrows whose countdown ran out or whose speed dropped to 0.2 per tick or
            // less, since 0.2² = 0.04.
            if (info.ticksRemaining <= 0 || vel.method_1027() <= 0.04) {
                proj.method_5875(false);
                proj.method_31472();
                it.remove();
                continue;
            }
        }
    }
}
