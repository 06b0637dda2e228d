package pro.alvarix.client.forge.engine;

/**
 * Cast from Minecraft to reach the right click that the cadence wraps.
 */
public interface DiscreteUseAccess {
    void alvarix$originalRightClick();
}
