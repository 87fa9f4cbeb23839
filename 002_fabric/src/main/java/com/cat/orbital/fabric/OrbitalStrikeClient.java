package com.cat.orbital.fabric;

import java.util.logging.Logger;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Client-side initializer for OrbitalStrike-Fabric.
 *
 * <p>This class is only loaded on the physical client. Currently it only logs that it was
 * loaded.</p>
 */
@Environment(EnvType.CLIENT)
public class OrbitalStrikeClient implements ClientModInitializer {

    private static final Logger LOGGER = Logger.getLogger("OrbitalStrikeClient");

    @Override
    public void onInitializeClient() {
        // Nothing is registered here. The only effect is one log line.
        LOGGER.info("OrbitalStrike client initializer loaded");
    }
}
