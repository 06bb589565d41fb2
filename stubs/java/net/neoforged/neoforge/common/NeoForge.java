/* Stand-in for NeoForge's NeoForge, written from the mod's calls: only the members it uses. */
package net.neoforged.neoforge.common;

public class NeoForge {
}
