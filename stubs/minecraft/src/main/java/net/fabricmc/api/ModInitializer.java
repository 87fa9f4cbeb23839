// Stand-in for Fabric Loader (no registry we reach serves it): only what the mod uses.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
