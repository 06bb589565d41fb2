/* Stand-in for NeoForge's Dist, written from the mod's calls: only the members it uses. */
package net.neoforged.api.distmarker;

public class Dist {
}
