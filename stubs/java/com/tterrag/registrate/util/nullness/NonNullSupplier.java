/* Stand-in for Registrate's NonNullSupplier, written from the mod's calls: only the members it uses. */
package com.tterrag.registrate.util.nullness;

public class NonNullSupplier {
}
