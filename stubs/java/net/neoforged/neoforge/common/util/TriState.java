/* Stand-in for NeoForge's TriState, written from the mod's calls: only the members it uses. */
package net.neoforged.neoforge.common.util;

public class TriState {
}
