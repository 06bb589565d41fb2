/* Stand-in for Ponder's PonderPlugin, written from the mod's calls: only the members it uses. */
package net.createmod.ponder.api.registration;

public interface PonderPlugin {
}
