/* Stand-in for Registrate's RegistrateLangProvider, written from the mod's calls: only the members it uses. */
package com.tterrag.registrate.providers;

public class RegistrateLangProvider {
}
