/* Stand-in for Registrate's ProviderType, written from the mod's calls: only the members it uses. */
package com.tterrag.registrate.providers;

public class ProviderType {
}
