/* Stand-in for Mojang's DataFixerUpper's Codec, written from the mod's calls: only the members it uses. */
package com.mojang.serialization;

public class Codec {
}
