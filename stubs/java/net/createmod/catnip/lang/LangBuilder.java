/* Stand-in for Catnip's LangBuilder, written from the mod's calls: only the members it uses. */
package net.createmod.catnip.lang;

public class LangBuilder {
}
