package com.cat.orbital.fabric.mixin;

import com.cat.orbital.fabric.FabricOrbitalLogic;

import java.util.UUID;
import java.util.logging.Logger;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1665;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Railgun owner-invulnerability for server players.
 *
 * <ul>
 *   <li>If the attacker is a railgun arrow and its owner UUID matches this
 *       player's UUID, the damage is rejected and the arrow discarded.</li>
 *   <li>If the attacker is a railgun arrow whose owner is some other player
 *       or unknown, the damage proceeds and the case is logged.</li>
 *   <li>If the source has no associated arrow, the damage proceeds.</li>
 * </ul>
 */
@Mixin(class_3222.class)
public abstract class LivingEntityDamageMixin {

    private static final Logger LOGGER = Logger.getLogger("OrbitalStrikeDamageMixin");

    /**
     * Intercept server-side damage application. Cancel railgun-owner
     * self-damage and discard the in-flight arrow.
     */
    @Inject(method = "method_64397", at = @At("HEAD"), cancellable = true)
    private void onHurtServer(class_3218 world, class_1282 source,
                              float amount, CallbackInfoReturnable<Boolean> cir) {
        // This cast always holds because the mixin targets class_3222.
        class_3222 player = (class_3222) (Object) this;
        System.out.println("[RailgunMixin] onHurt entered for " + player.method_5477().getString() + " amount=" + amount + " source=" + (source == null ? "null" : source.method_5525()));
        // With a null source, damage proceeds unchanged and only a warning is logged.
        if (source == null) {
            LOGGER.warning("[RailgunMixin] " + player.method_5477().getString() + " hurt with null source, amount=" + amount);
            return;
        }

        // Resolve the projectile, if any, that's responsible for this damage.
        // We check both the direct and the indirect attacker.
        class_1297 sourceEntity = source.method_5526();
        String directDesc = sourceEntity == null ? "null" : sourceEntity.method_5864().toString() + "/" + sourceEntity.method_5667();
        class_1297 indirectEntity = source.method_5529();
        String indirectDesc = indirectEntity == null ? "null" : indirectEntity.method_5864().toString() + "/" + indirectEntity.method_5667();
        System.out.println("[RailgunMixin] " + player.method_5477().getString() + " hurt by " + source.method_5525() + " amount=" + amount
                + " direct=" + directDesc + " indirect=" + indirectDesc);

        // The direct attacker is checked first. If it is not an arrow, the indirect attacker is
        // tried. If neither is an arrow, the method returns without changing the result.
        if (!(sourceEntity instanceof class_1665)) {
            // Fall back to the indirect attacker.
            sourceEntity = source.method_5529();
        }

        if (sourceEntity instanceof class_1665) {
            class_1665 arrow = (class_1665) sourceEntity;
            // For non-railgun arrows, the return value is left alone, so normal damage applies.
            if (!FabricOrbitalLogic.isRailgunArrow(arrow)) {
                return;
            }

            UUID ownerUuid = FabricOrbitalLogic.getRailgunArrowOwnerId(arrow);
            // This is the same owner fallback as in AbstractArrowMixin. Keep the two in step, or
            // the entity-hit and damage paths will disagree on who the owner is.
            if (ownerUuid == null && arrow.method_24921() instanceof class_3222) {
                ownerUuid = arrow.method_24921().method_5667();
            }
            System.out.println("[RailgunMixin] railgun arrow hit: arrow=" + arrow.method_5667()
                    + " ownerUuid=" + ownerUuid + " player=" + player.method_5667());

            if (ownerUuid != null && ownerUuid.equals(player.method_5667())) {
                // Discard the arrow itself.
                FabricOrbitalLogic.discardRailgunArrow(arrow);

                // Reject the damage.
                System.out.println("[RailgunMixin] cancelling owner damage for " + player.method_5477().getString() + " from arrow " + arrow.method_5667());
                // Setting the return value at HEAD cancels the rest of method_64397. No damage is
                // applied, and the caller sees false.
                cir.setReturnValue(false);
            } else {
                // Other owner or unknown owner: allow damage, just log.
                System.out.println("[RailgunMixin] railgun arrow did not cancel because owner mismatch or null owner");
            }
        }
    }
}
