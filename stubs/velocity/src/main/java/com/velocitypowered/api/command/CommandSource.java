// Stand-in for the Velocity API (no registry we reach serves it): only what the plugin uses.
package com.velocitypowered.api.command;

import net.kyori.adventure.audience.Audience;

public interface CommandSource extends Audience {
    boolean hasPermission(String permission);
}
