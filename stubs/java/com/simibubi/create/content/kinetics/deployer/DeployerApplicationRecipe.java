/* Stand-in for Create's DeployerApplicationRecipe, written from the mod's calls: only the members it uses. */
package com.simibubi.create.content.kinetics.deployer;

public class DeployerApplicationRecipe {
}
