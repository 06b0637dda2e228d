/*
 * Keeps one double snapped to the minimum plus a whole number of steps within the range, and
 * caches its text rounded to the step's decimal places. set and deserialize both normalize the
 * input; only set notifies the listener, and only when the value really changes.
 */
package pro.alvarix.client.core.value;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Finite decimal setting normalized to its configured range and step. */
public final class NumberValue extends Value {
    private final double minimum, maximum, step, defaultValue;
    private final int decimalPlaces;
    private double value;
    private String serialized;

    public NumberValue(String id, String displayName, double defaultValue, double minimum, double maximum, double step) {
        super(id, displayName);
        if (!Double.isFinite(minimum) || !Double.isFinite(maximum) || minimum > maximum || step <= 0D) {
            throw new IllegalArgumentException("Invalid numeric range");
        }
        this.minimum = minimum;
        this.maximum = maximum;
        this.step = step;
        // The decimal places come from the step: 0.05 gives 2, 5 gives 0, and 10 also gives 0
        // because its negative scale is raised to 0.
        decimalPlaces = Math.max(0, BigDecimal.valueOf(step).stripTrailingZeros().scale());
        this.defaultValue = normalize(defaultValue);
        value = this.defaultValue;
        serialized = format(value);
    }

    public double get() { return value; }
    public double minimum() { return minimum; }
    public double maximum() { return maximum; }
    public double step() { return step; }

    public void set(double candidate) {
        double normalized = normalize(candidate);
        if (Double.compare(value, normalized) == 0) return;
        value = normalized;
        serialized = format(value);
        changed();
    }

    @Override public String serialize() { return serialized; }

    @Override public void reset() { set(defaultValue); }

    @Override
    public boolean deserialize(String raw) {
        try {
            value = normalize(Double.parseDouble(raw));
            serialized = format(value);
            return true;
        } catch (NumberFormatException ignored) {
            return false;
        }
    }

    private double normalize(double candidate) {
        // NaN and infinities become the minimum. Rounding to the nearest step can overshoot, so
        // the result is clamped again: with range 0 to 1 and step 0.4, input 1 rounds to 1.2 and
        // ends as 1.
        if (!Double.isFinite(candidate)) return minimum;
        double clamped = Math.max(minimum, Math.min(maximum, candidate));
        double stepped = minimum + Math.round((clamped - minimum) / step) * step;
        return Math.max(minimum, Math.min(maximum, stepped));
    }

    private String format(double candidate) {
        // Removes binary noise and trailing zeros: with step 0.1, 0.30000000000000004 becomes 0.3,
        // and 2.0 becomes 2.
        return BigDecimal.valueOf(candidate).setScale(decimalPlaces, RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString();
    }
}
