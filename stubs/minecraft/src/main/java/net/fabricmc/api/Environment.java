// Stand-in for Fabric Loader (no registry we reach serves it): only what the mod uses.
package net.fabricmc.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks what exists on one side only; the stand-in does not strip anything. */
@Retention(RetentionPolicy.CLASS)
public @interface Environment {
    EnvType value();
}
