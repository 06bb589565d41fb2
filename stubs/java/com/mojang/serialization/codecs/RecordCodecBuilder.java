/* Stand-in for Mojang's DataFixerUpper's RecordCodecBuilder, written from the mod's calls: only the members it uses. */
package com.mojang.serialization.codecs;

public class RecordCodecBuilder {
}
