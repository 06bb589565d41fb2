/* Stand-in for Create's SharedProperties, written from the mod's calls: only the members it uses. */
package com.simibubi.create.foundation.data;

public class SharedProperties {
}
