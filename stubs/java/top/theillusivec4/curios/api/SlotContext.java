/* Stand-in for Curios's SlotContext, written from the mod's calls: only the members it uses. */
package top.theillusivec4.curios.api;

public class SlotContext {
}
