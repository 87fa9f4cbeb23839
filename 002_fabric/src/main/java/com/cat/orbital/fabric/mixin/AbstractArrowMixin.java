/*
 * Runs at the start of an arrow's entity-hit handling. When a railgun-marked arrow hits a server
 * player who owns it, the arrow is discarded and the hit is cancelled, so a shooter is not struck
 * by their own shot. Other arrows and other targets pass through untouched.
 */
package com.cat.orbital.fabric.mixin;

import com.cat.orbital.fabric.FabricOrbitalLogic;

import java.util.UUID;

import net.minecraft.class_1665;
import net.minecraft.class_3222;
import net.minecraft.class_3966;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1665.class)
public abstract class AbstractArrowMixin {
    @Inject(method = "method_7454", at = @At("HEAD"), cancellable = true)
    private void onHitEntity(class_3966 result, CallbackInfo ci) {
        class_1665 arrow = (class_1665) (Object) this;
        if (!FabricOrbitalLogic.isRailgunArrow(arrow)) {
            return;
        }
        if (result.method_17782() instanceof class_3222) {
            class_3222 player = (class_3222) result.method_17782();
            // The railgun record's owner is preferred. The arrow's own owner is used only when
            // that lookup is null and the owner is a server player.
            UUID ownerUuid = FabricOrbitalLogic.getRailgunArrowOwnerId(arrow);
            if (ownerUuid == null && arrow.method_24921() instanceof class_3222) {
                ownerUuid = arrow.method_24921().method_5667();
            }
            // A null owner never matches, so hits from arrows with no known owner still go
            // through.
            if (ownerUuid != null && ownerUuid.equals(player.method_5667())) {
                FabricOrbitalLogic.discardRailgunArrow(arrow);
                ci.cancel();
            }
        }
    }
}
