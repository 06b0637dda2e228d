/*
 * Cast target that gives callers the original right-click handler of the implementing object.
 */
package pro.alvarix.client.forge.engine;

public interface PlacementAccess {
    void alvarix$invokeOriginalRightClick();
}
