/* Stand-in for NeoForge's PacketDistributor, written from the mod's calls: only the members it uses. */
package net.neoforged.neoforge.network;

public class PacketDistributor {
}
