/* Stand-in for Curios's IDynamicStackHandler, written from the mod's calls: only the members it uses. */
package top.theillusivec4.curios.api.type.inventory;

public class IDynamicStackHandler {
}
