/* Stand-in for NeoForge's AttachmentType, written from the mod's calls: only the members it uses. */
package net.neoforged.neoforge.attachment;

public class AttachmentType {
}
