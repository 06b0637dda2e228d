/*
 * Records input-path timings and per-thread allocations into fixed-size sample arrays and writes
 * them out as a JSON summary file. Callers bracket capture hooks, internal dispatches and mouse
 * polls with matching begin and end calls, passing back the start value and an allocatedBytes
 * reading; a zero start makes the end call do nothing. Mouse presses from noteMouseButton are
 * paired with the next onGameAction for the same button. All state is plain statics without
 * locking, and the first thread seen by ensureThread becomes the one whose allocations are
 * measured.
 */
package pro.alvarix.client.performance;

import com.sun.management.ThreadMXBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import pro.alvarix.client.core.input.InputSettings;

public final class InputTelemetry {
    public static final int KEYBOARD = 0;
    public static final int MOUSE = 1;
    private static final boolean ENABLED = InputSettings.telemetryEnabled();
    /**
     * Clamped to between 512 and 250000; for example a property of 100 gives 512. Once an array is
     * full, later samples of that kind are dropped.
     */
    private static final int CAPACITY = Math.min(
            250000,
            Math.max(512, Integer.getInteger("alvarix.input.samples", 30000)));
    /**
     * 60 seconds in nanoseconds; event times older than this, or later than the hook, are treated
     * as unusable.
     */
    private static final long MAX_EVENT_AGE_NANOS = 60000000000L;
    /**
     * When telemetry is disabled the arrays are empty, and every writer checks ENABLED before
     * indexing them.
     */
    private static final long[] DEVICE_TO_HOOK_OFFSETS = ENABLED ? new long[CAPACITY] : new long[0];
    private static final byte[] DEVICE_TO_HOOK_TYPES = ENABLED ? new byte[CAPACITY] : new byte[0];
    private static final long[] HOOK_DURATION = ENABLED ? new long[CAPACITY] : new long[0];
    private static final long[] HOOK_ALLOCATIONS = ENABLED ? new long[CAPACITY] : new long[0];
    private static final long[] HOOK_TO_DISPATCH = ENABLED ? new long[CAPACITY] : new long[0];
    private static final long[] DISPATCH_DURATION = ENABLED ? new long[CAPACITY] : new long[0];
    private static final long[] DISPATCH_ALLOCATIONS = ENABLED ? new long[CAPACITY] : new long[0];
    private static final long[] MOUSE_POLL_INTERVAL = ENABLED ? new long[CAPACITY] : new long[0];
    private static final long[] MOUSE_POLL_DURATION = ENABLED ? new long[CAPACITY] : new long[0];
    private static final long[] GAME_ACTION_LATENCY = ENABLED ? new long[CAPACITY] : new long[0];
    /**
     * One slot each for mouse buttons 0 and 1; a value of zero means no press is waiting for a
     * game action.
     */
    private static final long[] LAST_MOUSE_PRESS = new long[2];
    private static final AtomicBoolean CLOSED = new AtomicBoolean();
    /**
     * Null when telemetry is off or the JVM cannot report per-thread allocation; allocation
     * readings are then zero.
     */
    private static final ThreadMXBean ALLOCATION_BEAN = allocationBean();

    /**
     * Zero means unset; ensureThread fills this and measurementStarted on first use.
     */
    private static long clientThreadId;
    private static long measurementStarted;
    private static long lastMousePoll;
    private static int hookSamples;
    private static int deviceLatencySamples;
    private static int dispatchSamples;
    private static int mousePollSamples;
    private static int mousePollIntervalSamples;
    private static int actionSamples;
    private static long keyboardEvents;
    private static long mouseButtonEvents;
    private static long clientTicks;
    private static long mousePolls;
    private static long nonZeroMousePolls;
    private static long bufferOverflows;

    private InputTelemetry() {
    }

    public static boolean enabled() {
        return ENABLED;
    }

    /**
     * The returned start time must be passed to endHook; 0 when disabled makes endHook skip.
     */
    public static long beginHook() {
        if (!ENABLED) return 0L;
        long now = System.nanoTime();
        ensureThread(now);
        return now;
    }

    /**
     * Returns 0 until a client thread is known, and allocationDelta treats a 0 reading as
     * unmeasured.
     */
    public static long allocatedBytes() {
        return ALLOCATION_BEAN == null || clientThreadId == 0L
                ? 0L
                : ALLOCATION_BEAN.getThreadAllocatedBytes(clientThreadId);
    }

    public static void endHook(int device, long deviceEventNanos, long started, long allocationBefore) {
        if (!ENABLED || started == 0L) return;
        long now = System.nanoTime();
        // Events are counted even after the sample arrays fill, so counts stay exact while samples
        // stop at CAPACITY.
        if (device == KEYBOARD) keyboardEvents++;
        else if (device == MOUSE) mouseButtonEvents++;
        if (hookSamples < CAPACITY) {
            HOOK_DURATION[hookSamples] = Math.max(0L, now - started);
            HOOK_ALLOCATIONS[hookSamples] = allocationDelta(allocationBefore);
            hookSamples++;
        }
        // A device time of 0 or less means none was given, so no latency sample is taken. The raw
        // offset is stored uncorrected and only reported relative to the per-device minimum.
        if (deviceEventNanos > 0L && deviceLatencySamples < CAPACITY) {
            DEVICE_TO_HOOK_OFFSETS[deviceLatencySamples] = started - deviceEventNanos;
            DEVICE_TO_HOOK_TYPES[deviceLatencySamples] = (byte) device;
            deviceLatencySamples++;
        }
    }

    public static void noteMouseButton(int button, boolean pressed, long deviceEventNanos, long hookNanos) {
        // Only presses of buttons 0 and 1 are kept, and a newer press overwrites one not yet
        // consumed.
        if (!ENABLED || !pressed || button < 0 || button >= LAST_MOUSE_PRESS.length) return;
        long age = hookNanos - deviceEventNanos;
        // The device time is used only if it lies 0 to 60 s before the hook; a device time two
        // minutes old, for example, falls back to hookNanos.
        LAST_MOUSE_PRESS[button] = deviceEventNanos > 0L && age >= 0L && age <= MAX_EVENT_AGE_NANOS
                ? deviceEventNanos
                : hookNanos;
    }

    public static long beginDispatch() {
        return ENABLED ? System.nanoTime() : 0L;
    }

    public static void endDispatch(long capturedNanos, long started, long allocationBefore) {
        // Once the dispatch arrays are full the whole call is skipped, so the reported
        // internalDispatches also stops at CAPACITY.
        if (!ENABLED || started == 0L || dispatchSamples >= CAPACITY) return;
        long now = System.nanoTime();
        // A captured time of 0 records zero wait instead of a wait measured from time zero.
        HOOK_TO_DISPATCH[dispatchSamples] = capturedNanos == 0L ? 0L : Math.max(0L, started - capturedNanos);
        DISPATCH_DURATION[dispatchSamples] = Math.max(0L, now - started);
        DISPATCH_ALLOCATIONS[dispatchSamples] = allocationDelta(allocationBefore);
        dispatchSamples++;
    }

    public static void onClientTick() {
        if (!ENABLED) return;
        ensureThread(System.nanoTime());
        clientTicks++;
    }

    public static long beginMousePoll() {
        if (!ENABLED) return 0L;
        long now = System.nanoTime();
        ensureThread(now);
        mousePolls++;
        // The first poll has no predecessor, so there is always one interval fewer than polls
        // until the array fills.
        if (lastMousePoll != 0L && mousePollIntervalSamples < CAPACITY) {
            MOUSE_POLL_INTERVAL[mousePollIntervalSamples++] = now - lastMousePoll;
        }
        lastMousePoll = now;
        return now;
    }

    public static void endMousePoll(long started, int deltaX, int deltaY) {
        if (!ENABLED || started == 0L) return;
        if (deltaX != 0 || deltaY != 0) nonZeroMousePolls++;
        if (mousePollSamples < CAPACITY) {
            MOUSE_POLL_DURATION[mousePollSamples++] = Math.max(0L, System.nanoTime() - started);
        }
    }

    public static void onGameAction(int button) {
        if (!ENABLED || button < 0 || button >= LAST_MOUSE_PRESS.length) return;
        // Reading then clearing the slot means one press yields at most one latency sample; an
        // action with no waiting press is ignored.
        long captured = LAST_MOUSE_PRESS[button];
        if (captured == 0L) return;
        LAST_MOUSE_PRESS[button] = 0L;
        long latency = System.nanoTime() - captured;
        // Negative or over-60 s latencies are dropped, though the slot is still cleared.
        if (latency >= 0L && latency <= MAX_EVENT_AGE_NANOS && actionSamples < CAPACITY) {
            GAME_ACTION_LATENCY[actionSamples++] = latency;
        }
    }

    public static void onBufferOverflow() {
        if (ENABLED) bufferOverflows++;
    }

    /**
     * May be called repeatedly; each call rewrites the file with the current totals.
     */
    public static void snapshot() {
        if (ENABLED) writeReport();
    }

    public static void close() {
        // compareAndSet lets only the first close write, even when several threads call it.
        if (ENABLED && CLOSED.compareAndSet(false, true)) writeReport();
    }

    private static void writeReport() {
        // Writing to a .part file and then moving it over the target keeps a half-written report
        // out of the target path. The move is atomic where the file system allows, and a plain
        // replace otherwise.
        String target = System.getProperty("alvarix.input.output", "alvarix-input.json");
        File output = new File(target);
        File parent = output.getAbsoluteFile().getParentFile();
        // If the parent directory cannot be created, the report is skipped without any error.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) return;
        File temporary = new File(output.getPath() + ".part");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(temporary), StandardCharsets.UTF_8)) {
            writer.write(report());
        } catch (Exception ignored) {
            // A write failure deletes the partial file and leaves any earlier report in place.
            temporary.delete();
            return;
        }
        try {
            try {
                Files.move(
                        temporary.toPath(),
                        output.toPath(),
                        StandardCopyOption.ATOMIC_MOVE,
                        StandardCopyOption.REPLACE_EXISTING);
            } catch (AtomicMoveNotSupportedException ignored) {
                Files.move(temporary.toPath(), output.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (Exception ignored) {
            temporary.delete();
        }
    }

    private static String report() {
        long now = System.nanoTime();
        // Seconds since the first hook, tick or poll; it is 0 if none occurred, which makes every
        // rate 0.
        double seconds = measurementStarted == 0L ? 0.0 : (now - measurementStarted) / 1_000_000_000.0;
        StringBuilder json = new StringBuilder(3072);
        json.append("{\n");
        json.append("  \"telemetryVersion\": 1,");
        json.append("\n  \"variant\": \"")
                .append(escape(System.getProperty("alvarix.input.variant", "unknown")))
                .append("\",");
        json.append("\n  \"scenario\": \"")
                .append(escape(System.getProperty("alvarix.input.scenario", "unspecified")))
                .append("\",");
        json.append("\n  \"optimizationsEnabled\": ").append(InputSettings.optimizationsEnabled()).append(',');
        appendEnvironment(json);
        json.append("\n  \"measurementSeconds\": ").append(decimal(seconds)).append(',');
        json.append("\n  \"counts\": {\"keyboardEvents\": ").append(keyboardEvents);
        json.append(", \"mouseButtonEvents\": ").append(mouseButtonEvents);
        json.append(", \"clientTicks\": ").append(clientTicks);
        json.append(", \"mousePolls\": ").append(mousePolls);
        json.append(", \"nonZeroMousePolls\": ").append(nonZeroMousePolls);
        json.append(", \"internalDispatches\": ").append(dispatchSamples);
        json.append(", \"deferredDispatches\": ")
                .append(InputSettings.optimizationsEnabled() ? dispatchSamples : 0);
        json.append(", \"bufferOverflows\": ").append(bufferOverflows).append("},");
        json.append("\n  \"ratesPerSecond\": {\"inputEvents\": ")
                .append(decimal(rate(keyboardEvents + mouseButtonEvents, seconds)));
        json.append(", \"clientTicks\": ").append(decimal(rate(clientTicks, seconds)));
        json.append(", \"mousePolls\": ").append(decimal(rate(mousePolls, seconds))).append("},");
        appendCalibratedEventAge(json);
        // The append helpers add no trailing comma, so each separator between sections is written
        // here.
        json.append(',');
        appendNanos(json, "captureHookMicros", HOOK_DURATION, hookSamples, 1_000.0);
        json.append(',');
        appendNanos(json, "hookToInternalDispatchMs", HOOK_TO_DISPATCH, dispatchSamples, 1_000_000.0);
        json.append(',');
        appendNanos(json, "internalDispatchMicros", DISPATCH_DURATION, dispatchSamples, 1_000.0);
        json.append(',');
        appendNanos(json, "mousePollIntervalMs", MOUSE_POLL_INTERVAL, mousePollIntervalSamples, 1_000_000.0);
        json.append(',');
        appendNanos(json, "mousePollDurationMicros", MOUSE_POLL_DURATION, mousePollSamples, 1_000.0);
        json.append(',');
        appendNanos(json, "mousePressToGameActionMs", GAME_ACTION_LATENCY, actionSamples, 1_000_000.0);
        json.append(',');
        appendBytes(json, "captureHookAllocations", HOOK_ALLOCATIONS, hookSamples);
        json.append(',');
        appendBytes(json, "internalDispatchAllocations", DISPATCH_ALLOCATIONS, dispatchSamples);
        json.append("\n}\n");
        return json.toString();
    }

    private static void appendEnvironment(StringBuilder json) {
        json.append("\n  \"environment\": {");
        json.append("\n    \"clientVersion\": \"").append(escape(clientVersion())).append("\",");
        json.append("\n    \"javaVersion\": \"").append(property("java.version")).append("\",");
        json.append("\n    \"javaVm\": \"").append(property("java.vm.name")).append("\",");
        json.append("\n    \"osName\": \"").append(property("os.name")).append("\",");
        json.append("\n    \"osVersion\": \"").append(property("os.version")).append("\",");
        json.append("\n    \"osArch\": \"").append(property("os.arch")).append("\",");
        json.append("\n    \"processors\": ").append(Runtime.getRuntime().availableProcessors()).append(',');
        json.append("\n    \"maxHeapMb\": ").append(Runtime.getRuntime().maxMemory() / (1024L * 1024L)).append(',');
        json.append("\n    \"threadAllocationMeasurement\": ").append(ALLOCATION_BEAN != null);
        json.append("\n  },");
    }

    private static void appendNanos(
            StringBuilder json, String name, long[] values, int count, double divisor) {
        // Only the first count entries are copied and sorted, so the live buffer keeps its
        // recording order.
        long[] sorted = Arrays.copyOf(values, count);
        Arrays.sort(sorted);
        json.append("\n  \"").append(name).append("\": {\"samples\": ").append(count);
        json.append(", \"average\": ").append(decimal(average(sorted) / divisor));
        json.append(", \"p95\": ").append(decimal(percentile(sorted, 0.95) / divisor));
        json.append(", \"p99\": ").append(decimal(percentile(sorted, 0.99) / divisor));
        json.append(", \"max\": ").append(decimal(max(sorted) / divisor)).append('}');
    }

    private static void appendCalibratedEventAge(StringBuilder json) {
        long[] ages = calibrateEventOffsets(
                DEVICE_TO_HOOK_OFFSETS, DEVICE_TO_HOOK_TYPES, deviceLatencySamples);
        appendNanos(json, "deviceEventToHookRelativeMs", ages, ages.length, 1_000_000.0);
    }

    /**
     * Subtracts each device's smallest offset from its samples, so the fastest event per device
     * reads 0. For example, keyboard offsets of 5, 8 and 12 ms become 0, 3 and 7. Any type other
     * than KEYBOARD is grouped with mouse. A device with no samples keeps Long.MAX_VALUE as its
     * minimum, which maps to 0.
     */
    static long[] calibrateEventOffsets(long[] offsets, byte[] devices, int count) {
        long keyboardMinimum = Long.MAX_VALUE;
        long mouseMinimum = Long.MAX_VALUE;
        for (int i = 0; i < count; i++) {
            long offset = offsets[i];
            if (devices[i] == KEYBOARD) keyboardMinimum = Math.min(keyboardMinimum, offset);
            else mouseMinimum = Math.min(mouseMinimum, offset);
        }
        long[] ages = new long[count];
        for (int i = 0; i < count; i++) {
            long minimum = devices[i] == KEYBOARD ? keyboardMinimum : mouseMinimum;
            ages[i] = minimum == Long.MAX_VALUE ? 0L : Math.max(0L, offsets[i] - minimum);
        }
        return ages;
    }

    private static void appendBytes(StringBuilder json, String name, long[] values, int count) {
        long[] sorted = Arrays.copyOf(values, count);
        Arrays.sort(sorted);
        json.append("\n  \"").append(name).append("\": {\"samples\": ").append(count);
        json.append(", \"totalBytes\": ").append(sum(sorted));
        json.append(", \"averageBytes\": ").append(decimal(average(sorted)));
        json.append(", \"p95Bytes\": ").append(percentile(sorted, 0.95)).append('}');
    }

    private static void ensureThread(long now) {
        // Only the first caller sets these; later calls from other threads do not change the
        // measured thread or the start time.
        if (clientThreadId == 0L) clientThreadId = Thread.currentThread().getId();
        if (measurementStarted == 0L) measurementStarted = now;
    }

    private static long allocationDelta(long before) {
        // A before value of 0 means no reading was available; a negative difference is clamped to
        // 0.
        if (before == 0L) return 0L;
        return Math.max(0L, allocatedBytes() - before);
    }

    private static ThreadMXBean allocationBean() {
        if (!ENABLED) return null;
        java.lang.management.ThreadMXBean bean = ManagementFactory.getThreadMXBean();
        // Per-thread allocation counts need the com.sun.management extension, which a JVM may not
        // provide.
        if (!(bean instanceof ThreadMXBean)) return null;
        ThreadMXBean extended = (ThreadMXBean) bean;
        if (!extended.isThreadAllocatedMemorySupported()) return null;
        // Switches on allocation tracking for the whole JVM if it was off.
        if (!extended.isThreadAllocatedMemoryEnabled()) extended.setThreadAllocatedMemoryEnabled(true);
        return extended;
    }

    private static String clientVersion() {
        String value = InputTelemetry.class.getPackage().getImplementationVersion();
        return value == null ? "development" : value;
    }

    private static String property(String name) {
        return escape(System.getProperty(name, "unknown"));
    }

    private static String escape(String value) {
        // Backslashes are escaped first so the ones added by later replacements are not doubled.
        // Other control characters pass through unchanged.
        return value.replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\t", "\\t");
    }

    private static String decimal(double value) {
        // Locale.ROOT keeps a dot as the decimal separator, so the JSON stays valid in locales
        // that use a comma.
        return String.format(Locale.ROOT, "%.3f", value);
    }

    private static double rate(long count, double seconds) {
        // Guards against dividing by zero before any measurement has started.
        return seconds <= 0.0 ? 0.0 : count / seconds;
    }

    private static long sum(long[] values) {
        long total = 0L;
        for (long value : values) total += value;
        return total;
    }

    private static double average(long[] values) {
        return values.length == 0 ? 0.0 : sum(values) / (double) values.length;
    }

    private static long max(long[] values) {
        // Takes the last element because callers pass sorted arrays.
        return values.length == 0 ? 0L : values[values.length - 1];
    }

    private static long percentile(long[] sorted, double percentile) {
        // Nearest-rank percentile at index ceil(n*p)-1, capped at the last index. For example,
        // n=10 and p=0.95 gives ceil(9.5)-1 = 9, the maximum.
        return sorted.length == 0
                ? 0L
                : sorted[Math.min(sorted.length - 1, (int) Math.ceil(sorted.length * percentile) - 1)];
    }
}
