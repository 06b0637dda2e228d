/*
 * Reads once at class load whether performance optimizations are on; they default to on, and any
 * value other than "true", ignoring case, disables them.
 */
package pro.alvarix.client.performance;

public final class PerformanceSettings {
    private static final boolean ENABLED = Boolean.parseBoolean(
            System.getProperty("alvarix.performance.optimizations", "true"));

    private PerformanceSettings() {
    }

    public static boolean enabled() {
        return ENABLED;
    }
}
