/* Stand-in for Ponder's PonderLevel, written from the mod's calls: only the members it uses. */
package net.createmod.ponder.api.level;

public class PonderLevel {
}
