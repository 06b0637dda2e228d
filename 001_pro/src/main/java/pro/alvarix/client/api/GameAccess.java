package pro.alvarix.client.api;

public interface GameAccess {

    /**
     * When false, telemetry treats gameplay as inactive for the tick.
     */
    boolean alvarix$hasPlayer();

    /**
     * While true, mouse presses are not recorded as clicks and telemetry treats gameplay as
     * inactive.
     */
    default boolean alvarix$isScreenOpen() {
        return false;
    }

    /**
     * Returning false makes the runtime clear held key and mouse state on every client tick.
     */
    default boolean alvarix$isGameFocused() {
        return true;
    }

    double alvarix$getPlayerX();

    double alvarix$getPlayerY();

    double alvarix$getPlayerZ();

    default float alvarix$getPlayerYaw() {
        return 0.0F;
    }

    int alvarix$getDebugFps();

    /**
     * Defaults to -1, which no measured round trip can produce.
     */
    default int alvarix$getPing() {
        return -1;
    }

    default boolean alvarix$isSprinting() {
        return false;
    }

    default boolean alvarix$isSneaking() {
        return false;
    }

    void alvarix$setSprinting(boolean sprinting);

    default boolean alvarix$hasVanillaSprintIntent() {
        return false;
    }

    /** Requests a graceful shutdown of the client. */
    default void alvarix$requestGracefulShutdown() {
    }

    /** Requests a development benchmark of {@code seconds}. */
    default void alvarix$requestDevelopmentBenchmark(int seconds) {
    }

    /** Starts the development benchmark. */
    default void alvarix$requestDevelopmentBenchmarkStart() {
    }

    /** Applies or releases a client-local sneak intent. */
    default void alvarix$setSneaking(boolean sneaking) {
    }

    /** Supplies worn armor to {@code sink}; unavailable platforms report no slots. */
    default void alvarix$visitArmor(ArmorDataSink sink) {
    }

    /** Supplies active local player potion effects to {@code sink}. */
    default void alvarix$visitPotionEffects(PotionEffectSink sink) {
    }

    /** Opens the HUD editor. */
    default void alvarix$openHudEditor() {
    }

    /** Opens the module configuration menu. */
    default void alvarix$openModuleMenu() {
    }

    /** Runs one benchmark tick. */
    default void alvarix$benchmarkTick() {
    }
}
