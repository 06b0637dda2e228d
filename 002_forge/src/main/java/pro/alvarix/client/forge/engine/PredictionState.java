package pro.alvarix.client.forge.engine;

/** Model plus a purely-visual delta. Real position/AABB are never modified. */
public final class PredictionState {
    public final MotionPrediction model = new MotionPrediction();
    double x;
    double y;
    double z;
    double previousX;
    double previousY;
    double previousZ;
    float partialTicks;
    int previousHurt;

    /**
     * Zeroes current and previous together so the render never interpolates from a stale offset.
     */
    void clearOffsets() {
        x = y = z = previousX = previousY = previousZ = 0.0D;
    }
}
