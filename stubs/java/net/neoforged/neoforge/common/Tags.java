/* Stand-in for NeoForge's Tags, written from the mod's calls: only the members it uses. */
package net.neoforged.neoforge.common;

public class Tags {
}
