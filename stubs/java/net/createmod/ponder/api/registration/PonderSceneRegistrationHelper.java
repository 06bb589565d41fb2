/* Stand-in for Ponder's PonderSceneRegistrationHelper, written from the mod's calls: only the members it uses. */
package net.createmod.ponder.api.registration;

public class PonderSceneRegistrationHelper {
}
