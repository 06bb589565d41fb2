/* Stand-in for Curios's CuriosRendererRegistry, written from the mod's calls: only the members it uses. */
package top.theillusivec4.curios.api.client;

public class CuriosRendererRegistry {
}
