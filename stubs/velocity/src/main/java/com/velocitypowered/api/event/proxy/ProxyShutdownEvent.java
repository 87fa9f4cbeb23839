// Stand-in for the Velocity API (no registry we reach serves it): only what the plugin uses.
package com.velocitypowered.api.event.proxy;

public final class ProxyShutdownEvent {
}
