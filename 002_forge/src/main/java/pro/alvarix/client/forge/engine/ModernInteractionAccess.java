/*
 * Cast target that adds the original left click to the inherited original right click.
 */
package pro.alvarix.client.forge.engine;

public interface ModernInteractionAccess extends PlacementAccess {
    void alvarix$invokeOriginalLeftClick();
}
