package pro.alvarix.client.forge.engine;

/** Prediction state attached to a remote player. The real transform/AABB are never written. */
public interface PredictedPlayerAccess {
    /**
     * Returns null until a state has been set.
     */
    PredictionState alvarix$getPrediction();
    void alvarix$setPrediction(PredictionState state);
}
