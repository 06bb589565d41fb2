/* Stand-in for Ponder's PonderTagRegistrationHelper, written from the mod's calls: only the members it uses. */
package net.createmod.ponder.api.registration;

public class PonderTagRegistrationHelper {
}
