/* Stand-in for FML's IExtensionPoint: marker for what a mod hands to the loader through its container. */
package net.neoforged.fml;

public interface IExtensionPoint {
}
