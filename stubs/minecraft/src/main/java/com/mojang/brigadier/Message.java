// Stand-in for Brigadier (no registry we reach serves it): only what the mod uses.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
