/* Stand-in for Better Combat's WeaponRegistry, written from the mod's calls: only the members it uses. */
package net.bettercombat.logic;

public class WeaponRegistry {
}
