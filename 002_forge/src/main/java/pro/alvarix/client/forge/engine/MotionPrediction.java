/*
 * Predicts a short forward offset for a tracked position from timestamped samples. observe filters
 * each sample, updates the smoothed velocity, acceleration, sample cadence, jitter and residual
 * error, classifies the motion, and then calls predict. predict turns that state into an offset
 * over a horizon of at most 35 ms, read back through x(), y() and z(). Implausible samples,
 * teleports, knockback and collisions call reset, which clears the history and blocks predictions
 * for 150 ms.
 */
package pro.alvarix.client.forge.engine;

/** Client-only motion model. Negative or zero dt samples are rejected. */
public final class MotionPrediction {
    public enum Motion { STOPPED, STRAIGHT, STRAFE, AD_STRAFE, JUMP, FALLING, KNOCKBACK, COLLISION, CORRECTION }

    /**
     * Eight-slot ring buffers. head is the next slot to write and is wrapped with & 7, so the size
     * must stay a power of two.
     */
    private final double[] xs = new double[8];
    private final double[] ys = new double[8];
    private final double[] zs = new double[8];
    private final long[] times = new long[8];
    private int count;
    private int head;
    private double vx;
    private double vy;
    private double vz;
    private double ax;
    private double az;
    /**
     * Smoothed sample spacing in seconds, starting at 50 ms.
     */
    private double cadence = 0.05D;
    private double jitter;
    private double error;
    private double confidence;
    private double horizon;
    private double dx;
    private double dy;
    private double dz;
    private long lastTime;
    /**
     * Until this nanosecond time, predict leaves the offset at zero.
     */
    private long resetUntil;
    private boolean grounded = true;
    private Motion motion = Motion.STOPPED;

    public void observe(double x, double y, double z, long time, boolean ground,
                        boolean teleport, boolean knockback, boolean collision) {
        // After reset, lastTime is 0, so any positive timestamp passes this check.
        if (!finite(x) || !finite(y) || !finite(z) || time <= lastTime) {
            reset(time, Motion.CORRECTION);
            return;
        }
        // Resets first and then stores the sample, so the sample seeds the new history instead of
        // being lost.
        if (teleport || knockback || collision) {
            reset(time, teleport ? Motion.CORRECTION : knockback ? Motion.KNOCKBACK : Motion.COLLISION);
            remember(x, y, z, time);
            grounded = ground;
            return;
        }
        if (count == 0) {
            remember(x, y, z, time);
            grounded = ground;
            return;
        }
        // Slot written last, head minus one modulo 8. For example, head 0 gives slot 7.
        int last = (head + 7) & 7;
        double dt = (time - lastTime) * 1e-9D;
        double px = x - xs[last];
        double py = y - ys[last];
        double pz = z - zs[last];
        double distance = Math.sqrt(px * px + py * py + pz * pz);
        // Rejects gaps outside 10–250 ms, jumps over 3 units, or speeds over 15 units/s. Moving 1
        // unit in 50 ms is 20 units/s, so it triggers a correction.
        if (dt < 0.01D || dt > 0.25D || distance > 3.0D || distance / dt > 15.0D) {
            reset(time, Motion.CORRECTION);
            remember(x, y, z, time);
            grounded = ground;
            return;
        }

        double nx = px / dt;
        double ny = py / dt;
        double nz = pz / dt;
        double speed = Math.sqrt(nx * nx + nz * nz);
        double oldSpeed = Math.sqrt(vx * vx + vz * vz);
        // Cosine between the new and old horizontal velocity. It defaults to 1 (same direction)
        // when either speed is 0.1 or less.
        double direction = speed > 0.1D && oldSpeed > 0.1D
                ? (nx * vx + nz * vz) / (speed * oldSpeed) : 1.0D;
        double residualX = px - vx * dt;
        double residualZ = pz - vz * dt;
        // Exponential average of how far this step landed from where the old velocity predicted.
        error = 0.7D * error + 0.3D * Math.sqrt(residualX * residualX + residualZ * residualZ);
        jitter = 0.8D * jitter + 0.2D * Math.abs(dt - cadence);
        cadence = 0.8D * cadence + 0.2D * dt;

        if (speed < 0.08D) {
            motion = Motion.STOPPED;
            confidence = 0.0D;
            vx = vz = ax = az = 0.0D;
        } else if (direction < -0.15D) {
            motion = Motion.AD_STRAFE;
            confidence *= 0.1D;
            vx = nx;
            vz = nz;
            ax = az = 0.0D;
            resetUntil = time + 100_000_000L;
        } else if (direction < 0.75D || Math.abs(speed - oldSpeed) > 3.0D) {
            motion = Motion.STRAFE;
            confidence *= 0.4D;
            vx = nx;
            vz = nz;
            ax = az = 0.0D;
        } else {
            motion = Motion.STRAIGHT;
            // Example: jitter 10 ms and error 0.07 give stability 1 − 0.25 − 0.2 = 0.55, so
            // confidence moves by 0.066 − 0.054 = +0.012.
            double stability = clamp(1.0D - jitter / 0.04D - error / 0.35D, 0.0D, 1.0D);
            confidence = clamp(confidence + 0.12D * stability - 0.12D * (1.0D - stability), 0.0D, 1.0D);
            ax = clamp(0.5D * ax + 0.5D * (nx - vx) / dt, -8.0D, 8.0D);
            az = clamp(0.5D * az + 0.5D * (nz - vz) / dt, -8.0D, 8.0D);
            vx = 0.3D * vx + 0.7D * nx;
            vz = 0.3D * vz + 0.7D * nz;
        }
        vy = ground ? 0.0D : 0.25D * vy + 0.75D * ny;
        // Airborne vertical speed over 0.1 overrides the horizontal classification.
        if (!ground && Math.abs(vy) > 0.1D) motion = vy > 0.0D ? Motion.JUMP : Motion.FALLING;
        if (ground && !grounded) {
            dy = 0.0D;
        }
        grounded = ground;
        remember(x, y, z, time);
        predict(time);
    }

    public void predict(long now) {
        dx = dy = dz = horizon = 0.0D;
        // Needs at least 3 samples, no active suppression, a sample no older than 200 ms, and
        // confidence of at least 0.25. Otherwise the offset stays zero.
        if (count < 3 || now < resetUntil || now - lastTime > 200_000_000L
                || confidence < 0.25D) return;
        // Example: cadence 0.05 gives min(0.035, 0.03) = 0.03; with confidence 0.5 and no jitter
        // or error, the horizon is 0.015 s (15 ms).
        double candidate = Math.min(0.035D, cadence * 0.6D) * confidence;
        candidate *= clamp(1.0D - jitter / 0.035D - error / 0.5D, 0.0D, 1.0D);
        if (motion == Motion.AD_STRAFE) candidate = Math.min(candidate, 0.008D);
        if (motion == Motion.STRAFE) candidate = Math.min(candidate, 0.015D);
        horizon = clamp(candidate, 0.0D, 0.035D);
        dx = vx * horizon + 0.5D * ax * horizon * horizon;
        dz = vz * horizon + 0.5D * az * horizon * horizon;
        // Applies a downward acceleration of 32 units/s² while airborne.
        dy = grounded ? 0.0D : vy * horizon - 0.5D * 32.0D * horizon * horizon;
        double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // Scales the offset so its total length never exceeds 0.22 units.
        if (length > 0.22D) {
            double scale = 0.22D / length;
            dx *= scale;
            dy *= scale;
            dz *= scale;
        }
    }

    /**
     * Leaves count at 0, so the next observe only stores its sample. It also sets lastTime to 0,
     * so any positive timestamp is accepted.
     */
    public void reset(long now, Motion reason) {
        head = count = 0;
        vx = vy = vz = ax = az = confidence = error = jitter = horizon = 0.0D;
        dx = dy = dz = 0.0D;
        lastTime = 0;
        cadence = 0.05D;
        resetUntil = now + 150_000_000L;
        motion = reason;
    }

    /** After a reported collision, drops the current offset and lowers confidence. */
    public void collisionClamp() {
        // Keeps the sample history; only confidence and the current offset drop.
        confidence *= 0.25D;
        dx = dy = dz = horizon = 0.0D;
        motion = Motion.COLLISION;
    }

    private void remember(double x, double y, double z, long time) {
        xs[head] = x;
        ys[head] = y;
        zs[head] = z;
        times[head] = time;
        head = (head + 1) & 7;
        count = Math.min(8, count + 1);
        lastTime = time;
    }

    public double x() { return dx; }
    public double y() { return dy; }
    public double z() { return dz; }
    public double confidence() { return confidence; }
    public double horizonMillis() { return horizon * 1000.0D; }
    public double jitterMillis() { return jitter * 1000.0D; }
    public double error() { return error; }
    public Motion motion() { return motion; }

    private static boolean finite(double value) { return !Double.isNaN(value) && !Double.isInfinite(value); }
    private static double clamp(double value, double lo, double hi) { return Math.max(lo, Math.min(hi, value)); }
}
