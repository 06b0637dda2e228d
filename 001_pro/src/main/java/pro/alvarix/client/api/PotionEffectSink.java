package pro.alvarix.client.api;

/** Platform adapter receiver for active local player potion effects. */
public interface PotionEffectSink {
    /**
     * Called once for each active effect reported by alvarix$visitPotionEffects.
     */
    void alvarix$acceptPotion(String name, int amplifier, int remainingTicks);
}
