/* Stand-in for Curios's ICurioRenderer, written from the mod's calls: only the members it uses. */
package top.theillusivec4.curios.api.client;

public interface ICurioRenderer {
}
