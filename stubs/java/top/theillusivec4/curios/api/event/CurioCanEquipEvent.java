/* Stand-in for Curios's CurioCanEquipEvent, written from the mod's calls: only the members it uses. */
package top.theillusivec4.curios.api.event;

public class CurioCanEquipEvent {
}
