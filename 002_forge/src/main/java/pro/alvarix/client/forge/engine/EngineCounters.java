/*
 * Functional counters kept in public static longs that other code increments directly. Two helpers
 * count boolean outcomes only when ENABLED and return the value unchanged. snapshot renders every
 * counter as key=value lines. ENABLED is read once at class load: since && binds tighter than ||,
 * the performance debug property alone turns it on, while the functional property turns it on only
 * if the final-capture property is not set.
 */
package pro.alvarix.client.forge.engine;

/** Functional counters only; FPS captures keep Alvarix counter code disabled by default. */
public final class EngineCounters {
    /** Explicit performance switch or pre-release validation; final captures disable the latter. */
    public static final boolean ENABLED =
            Boolean.getBoolean("alvarix.performance.debug")
            || Boolean.getBoolean("alvarix.development.functional")
                    && !Boolean.getBoolean("alvarix.development.finalCapture");
    /**
     * Plain fields with no guard. The ENABLED check lives in the helpers and in the callers, and
     * snapshot prints the values whatever ENABLED is.
     */
    public static long occlusionConsidered;
    public static long conservativeBypasses;
    public static long occluded;
    public static long collisionQueries;
    public static long predictedModels;
    public static long uploadBatches;
    public static long nonemptyUploadBatches;
    public static long uploadNanos;
    public static long maximumUploadBatchNanos;
    public static long cosmeticLayers;
    public static long physicalClickDispatches;
    public static long particleDecisions;
    public static long particlesSkipped;
    public static long occlusionPollAttempts;
    public static long occlusionPolls;

    private EngineCounters() {}

    /**
     * Counts only true results, so occluded tallies hits, while callers track the attempts in
     * occlusionConsidered.
     */
    public static boolean occlusionResult(boolean value) {
        if (ENABLED && value) occluded++;
        return value;
    }

    /**
     * Every decision is counted, and a false result also counts as a skipped particle.
     */
    public static boolean particleResult(boolean result) {
        if (ENABLED) {
            particleDecisions++;
            if (!result) particlesSkipped++;
        }
        return result;
    }

    /**
     * collisionQueries is printed under the key predictionCollisionQueries. fpsCapture is a fixed
     * false literal, not a field.
     */
    public static String snapshot() {
        return "occlusionConsidered=" + occlusionConsidered + "\n"
                + "conservativeBypasses=" + conservativeBypasses + "\n"
                + "occluded=" + occluded + "\n"
                + "predictionCollisionQueries=" + collisionQueries + "\n"
                + "predictedModels=" + predictedModels + "\n"
                + "uploadBatches=" + uploadBatches + "\n"
                + "nonemptyUploadBatches=" + nonemptyUploadBatches + "\n"
                + "uploadNanos=" + uploadNanos + "\n"
                + "maximumUploadBatchNanos=" + maximumUploadBatchNanos + "\n"
                + "cosmeticLayers=" + cosmeticLayers + "\n"
                + "physicalClickDispatches=" + physicalClickDispatches + "\n"
                + "particleDecisions=" + particleDecisions + "\n"
                + "particlesSkipped=" + particlesSkipped + "\n"
                + "occlusionPollAttempts=" + occlusionPollAttempts + "\n"
                + "occlusionPolls=" + occlusionPolls + "\n"
                + "fpsCapture=false\n";
    }
}
