// Stand-in for Minecraft (no registry we reach serves it), under its intermediary names: Text. Formatting is kept out: the stand-in prints plain text.
package net.minecraft;

import com.mojang.brigadier.Message;

public interface class_2561 extends Message {

    static class_5250 method_43470(String text) {
        return new class_5250(text);
    }
}
