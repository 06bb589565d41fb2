/* Stand-in for Better Combat's WeaponAttributes: how a registered weapon attacks. */
package net.bettercombat.api;

public record WeaponAttributes(double attackRange, boolean isTwoHanded) {
}
