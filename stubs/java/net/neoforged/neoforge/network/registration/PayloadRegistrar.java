/* Stand-in for NeoForge's PayloadRegistrar, written from the mod's calls: only the members it uses. */
package net.neoforged.neoforge.network.registration;

public class PayloadRegistrar {
}
