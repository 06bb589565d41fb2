/* Stand-in for Mojang's DataFixerUpper's MapCodec, written from the mod's calls: only the members it uses. */
package com.mojang.serialization;

public class MapCodec {
}
