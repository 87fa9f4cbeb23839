// Stand-in for the Velocity API (no registry we reach serves it): only what the plugin uses.
package com.velocitypowered.api.event;

public interface EventManager {
    void register(Object plugin, Object listener);
}
