/*
 * Reads two input flags from system properties once, at class load, so later property changes have
 * no effect. Optimizations stay on unless the property is set to something other than "true",
 * compared ignoring case.
 */
package pro.alvarix.client.core.input;

public final class InputSettings {
    private static final boolean OPTIMIZATIONS = Boolean.parseBoolean(
            System.getProperty("alvarix.input.optimizations", "true")
    );
    /**
     * Off unless alvarix.input.telemetry is "true".
     */
    private static final boolean TELEMETRY = Boolean.getBoolean("alvarix.input.telemetry");

    private InputSettings() {
    }

    public static boolean optimizationsEnabled() {
        return OPTIMIZATIONS;
    }

    public static boolean telemetryEnabled() {
        return TELEMETRY;
    }
}
