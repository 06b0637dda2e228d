/*
 * Holds a low and a high bound, each snapped to the step grid inside the range and kept in order,
 * with a cached text form of low,high. setInternal is the one place that normalizes, orders and
 * formats. set wraps it and notifies the listener on a change, while deserialize and the
 * constructor call it without notifying.
 */
package pro.alvarix.client.core.value;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Two-bound decimal setting whose bounds are kept ordered and normalized to range and step. */
public final class RangeValue extends Value {
    private final double minimum, maximum, step, defaultLow, defaultHigh;
    private final int decimalPlaces;
    private double low, high;
    private String serialized;

    public RangeValue(String id, String displayName, double low, double high, double minimum, double maximum, double step) {
        super(id, displayName);
        if (!Double.isFinite(minimum) || !Double.isFinite(maximum) || minimum > maximum || step <= 0D) {
            throw new IllegalArgumentException("Invalid range bounds");
        }
        this.minimum = minimum;
        this.maximum = maximum;
        this.step = step;
        decimalPlaces = Math.max(0, BigDecimal.valueOf(step).stripTrailingZeros().scale());
        // The defaults are taken after normalization, so reset returns to the snapped and ordered
        // bounds.
        setInternal(low, high);
        defaultLow = this.low;
        defaultHigh = this.high;
    }

    public double low() { return low; }
    public double high() { return high; }
    public double minimum() { return minimum; }
    public double maximum() { return maximum; }
    public double step() { return step; }

    public void set(double candidateLow, double candidateHigh) {
        double oldLow = low, oldHigh = high;
        setInternal(candidateLow, candidateHigh);
        if (Double.compare(oldLow, low) != 0 || Double.compare(oldHigh, high) != 0) changed();
    }

    @Override public String serialize() { return serialized; }

    @Override public void reset() { set(defaultLow, defaultHigh); }

    @Override
    public boolean deserialize(String raw) {
        int separator = raw.indexOf(',');
        // Text is needed on both sides of the first comma; 1,2,3 fails because 2,3 is not a
        // number. Both numbers are parsed before setInternal runs, so a failure leaves the bounds
        // unchanged.
        if (separator <= 0 || separator == raw.length() - 1) return false;
        try {
            setInternal(Double.parseDouble(raw.substring(0, separator)),
                    Double.parseDouble(raw.substring(separator + 1)));
            return true;
        } catch (NumberFormatException ignored) {
            return false;
        }
    }

    private void setInternal(double candidateLow, double candidateHigh) {
        double normalizedLow = normalize(candidateLow), normalizedHigh = normalize(candidateHigh);
        // Swapped input is put in order, so 5 and 2 become low 2 and high 5.
        double nextLow = Math.min(normalizedLow, normalizedHigh);
        double nextHigh = Math.max(normalizedLow, normalizedHigh);
        // serialized is null only during construction, so the first call always assigns; later
        // calls skip reformatting when nothing changed.
        if (serialized != null && Double.compare(low, nextLow) == 0 && Double.compare(high, nextHigh) == 0) return;
        low = nextLow;
        high = nextHigh;
        serialized = format(low) + ',' + format(high);
    }

    private double normalize(double candidate) {
        if (!Double.isFinite(candidate)) return minimum;
        double clamped = Math.max(minimum, Math.min(maximum, candidate));
        // Non-finite input becomes the minimum; other input is clamped, rounded to a step and
        // clamped again, since rounding can pass the maximum.
        return Math.max(minimum, Math.min(maximum, minimum + Math.round((clamped - minimum) / step) * step));
    }

    private String format(double candidate) {
        return BigDecimal.valueOf(candidate).setScale(decimalPlaces, RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString();
    }
}
