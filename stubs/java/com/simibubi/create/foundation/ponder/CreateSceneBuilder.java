/* Stand-in for Create's CreateSceneBuilder, written from the mod's calls: only the members it uses. */
package com.simibubi.create.foundation.ponder;

public class CreateSceneBuilder {
}
