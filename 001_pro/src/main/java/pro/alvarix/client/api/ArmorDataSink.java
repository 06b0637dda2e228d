package pro.alvarix.client.api;

/** Platform adapter receiver for an armor snapshot. */
public interface ArmorDataSink {

    default boolean alvarix$needsArmorNames() {
        return true;
    }

    /**
     * Called once per reported slot; platforms without armor data never call it.
     */
    void alvarix$acceptArmor(int slot, String name, int remaining, int maxDamage, int count);
}
