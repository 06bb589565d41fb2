/* Stand-in for Curios's ICurioStacksHandler: the stacks of one slot type. */
package top.theillusivec4.curios.api.type.inventory;

public interface ICurioStacksHandler {
    IDynamicStackHandler getStacks();
}
