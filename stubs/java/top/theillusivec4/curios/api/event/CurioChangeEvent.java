/* Stand-in for Curios's CurioChangeEvent, written from the mod's calls: only the members it uses. */
package top.theillusivec4.curios.api.event;

public class CurioChangeEvent {
}
