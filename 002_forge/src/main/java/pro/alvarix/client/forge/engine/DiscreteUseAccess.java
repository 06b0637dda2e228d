package pro.alvarix.client.forge.engine;

/**
 * Cast from Minecraft to reach the right click that the cadence wraps. It is the same original
 * right click that PlacementAccess's callers invoke.
 */
public interface DiscreteUseAccess extends PlacementAccess {
    void alvarix$originalRightClick();

    @Override
    default void alvarix$invokeOriginalRightClick() {
        alvarix$originalRightClick();
    }
}
