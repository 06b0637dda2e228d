/*
 * Records frame timings, render time and per-frame allocation of the render thread into fixed-size
 * arrays, and keeps per-section call counts, total and maximum durations in atomic arrays, all
 * only when the telemetry system property is set. A caller turns recording on with
 * setGameplayActive(true), brackets each frame with beginFrame/endFrame, brackets render work
 * inside the frame with beginRender/endRender, and times named sections with
 * beginSection/endSection. Nothing is kept until WARMUP_NANOS after gameplay first started, unless
 * beginBenchmarkCapture backdates that start. Frame state lives in plain static fields, while
 * section counters are atomic. close or snapshot turns the collected data into JSON and writes it
 * to a file.
 */
package pro.alvarix.client.performance;

import com.sun.management.ThreadMXBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLongArray;

/** Opt-in, allocation-light recorder for frame and section timings. */
public final class PerformanceTelemetry {
    /**
     * Section indices passed to endSection; each value must equal the position of its name in
     * SECTION_NAMES, because the report pairs counters with names by index.
     */
    public static final int TICK = 0;
    public static final int WORLD_RENDER = 1;
    public static final int ENTITIES = 2;
    public static final int ENTITY = 3;
    public static final int TILE_ENTITY = 4;
    public static final int PARTICLES = 5;
    public static final int CHUNK_UPDATE = 6;
    public static final int CHUNK_REBUILD = 7;
    public static final int CHUNK_UPLOAD = 8;
    public static final int HUD = 9;
    public static final int HUD_FPS = 10;
    public static final int HUD_COORDINATES = 11;
    public static final int HUD_CPS = 12;
    public static final int HUD_KEYSTROKES = 13;
    public static final int HUD_PING = 14;
    public static final int HUD_ARMOR = 15;
    public static final int HUD_POTIONS = 16;
    public static final int HUD_DIRECTION = 17;
    public static final int HUD_MEMORY = 18;
    public static final int HUD_CLOCK = 19;
    public static final int HUD_REACH = 20;
    /**
     * The length of this array sizes the three section arrays and is the upper bound that
     * endSection checks indices against.
     */
    private static final String[] SECTION_NAMES = {"tick", "worldRender", "entities", "entity",
        "tileEntity", "particles", "chunkUpdate", "chunkRebuild", "chunkUpload",
        "alvarixHud", "hud.fpsDisplay", "hud.coordinates", "hud.cps", "hud.keystrokes",
        "hud.ping", "hud.armor", "hud.potions", "hud.direction", "hud.memory",
        "hud.clock", "hud.reach"};
    /**
     * Boolean.getBoolean is true only when the system property is "true", ignoring case, and every
     * setting here is fixed once the class loads.
     */
    private static final boolean ENABLED = Boolean.getBoolean("alvarix.performance.telemetry");
    /**
     * HUD detail cannot be on unless telemetry itself is on.
     */
    private static final boolean HUD_DETAIL = ENABLED && Boolean.getBoolean("alvarix.performance.hudDetail");
    /**
     * The requested sample count is clamped to 600..250000, so a value of 100 yields 600 and the
     * default yields 30000.
     */
    private static final int CAPACITY = Math.min(250000, Math.max(600,
        Integer.getInteger("alvarix.performance.samples", 30000)));
    /**
     * Negative seconds become 0, and multiplying by a long literal widens the product, so the
     * default 15 gives 15_000_000_000 ns without int overflow.
     */
    private static final long WARMUP_NANOS = Math.max(0,
        Integer.getInteger("alvarix.performance.warmupSeconds", 15)) * 1_000_000_000L;
    /**
     * When disabled these arrays are empty, which is harmless because endFrame returns before
     * indexing them.
     */
    private static final long[] FRAME_TIMES = ENABLED ? new long[CAPACITY] : new long[0];
    private static final long[] RENDER_TIMES = ENABLED ? new long[CAPACITY] : new long[0];
    private static final long[] ALLOCATED_BYTES = ENABLED ? new long[CAPACITY] : new long[0];
    /**
     * Cumulative nanoseconds, call count and longest single duration per section; they are updated
     * with atomic operations rather than under a lock.
     */
    private static final AtomicLongArray SECTION_TIME = new AtomicLongArray(SECTION_NAMES.length);
    private static final AtomicLongArray SECTION_CALLS = new AtomicLongArray(SECTION_NAMES.length);
    private static final AtomicLongArray SECTION_MAX = new AtomicLongArray(SECTION_NAMES.length);
    /**
     * Guards close so the final report is written at most once.
     */
    private static final AtomicBoolean CLOSED = new AtomicBoolean();
    /**
     * Null when disabled or when per-thread allocation counting is unavailable, in which case
     * every allocation figure is 0.
     */
    private static final ThreadMXBean ALLOCATION_BEAN = allocationBean();
    private static volatile boolean gameplayActive;
    /**
     * Set only while it is 0, so warm-up is counted once from the first activation and is not
     * restarted by toggling gameplay off and on.
     */
    private static long gameplayStarted;
    /**
     * Start time of the last frame; 0 means no baseline yet, so the next frame only sets one and
     * records nothing.
     */
    private static long previousFrame;
    /**
     * Fixed to the thread that first calls beginFrame; allocation is always read for that thread.
     */
    private static long renderThreadId;
    private static long allocationAtFrameStart;
    private static long renderTimeForFrame;
    /**
     * -1 marks the GC baseline as not yet taken; the report then prints 0 collections and 0 ms.
     */
    private static long gcCountAtMeasurement = -1L;
    private static long gcTimeAtMeasurement = -1L;
    /**
     * Number of filled entries in the three frame arrays; it never exceeds CAPACITY.
     */
    private static int sampleCount;
    private PerformanceTelemetry() {}
    public static boolean enabled() {
        return ENABLED;
    }
    public static boolean hudDetailEnabled() {
        return HUD_DETAIL;
    }

    public static int hudSection(String id) {
        // Unrecognised ids, and null because equals is called on the literal, fall back to the
        // general HUD section.
        return "fps-display".equals(id) ? HUD_FPS
            : "coordinates".equals(id) ? HUD_COORDINATES
                : "cps-counter".equals(id) ? HUD_CPS
                    : "keystrokes".equals(id) ? HUD_KEYSTROKES
                        : "ping-display".equals(id) ? HUD_PING
                            : "armor-status".equals(id) ? HUD_ARMOR
                                : "potion-effects".equals(id) ? HUD_POTIONS
                                    : "direction".equals(id) ? HUD_DIRECTION
                                        : "memory-usage".equals(id) ? HUD_MEMORY
                                            : "clock".equals(id) ? HUD_CLOCK
                                                : "reach-display".equals(id) ? HUD_REACH
                                                    : HUD;
    }
    public static void setGameplayActive(boolean active) {
        // Only a real change resets previousFrame, so the first frame after a toggle does not
        // record a gap that spans the inactive time.
        if (ENABLED && gameplayActive != active) {
            gameplayActive = active;
            previousFrame = 0L;
            if (active && gameplayStarted == 0L) {
                gameplayStarted = System.nanoTime();
            }
        }
    }
    public static long beginFrame() {
        if (!ENABLED || !gameplayActive) {
            // 0 is the "not measuring" sentinel that endFrame checks.
            return 0L;
        }
        long now = System.nanoTime();
        if (renderThreadId == 0L) {
            renderThreadId = Thread.currentThread().getId();
        }
        // Baseline for the render thread's allocation counter; endFrame subtracts it.
        allocationAtFrameStart = allocatedBytes();
        renderTimeForFrame = 0L;
        return now;
    }
    public static void endFrame(long started) {
        if (!ENABLED || started == 0L || !gameplayActive) {
            return;
        }
        long now = System.nanoTime();
        long previous = previousFrame;
        // previousFrame advances before the skip checks, so the baseline stays current during
        // warm-up and after the arrays fill.
        previousFrame = started;
        // The sample is dropped when there is no previous frame, the frame began inside warm-up,
        // or all CAPACITY slots are used.
        if (previous == 0L || started - gameplayStarted < WARMUP_NANOS || sampleCount >= CAPACITY) {
            return;
        }
        // GC deltas are taken from the first measured frame, excluding warm-up.
        if (gcCountAtMeasurement < 0L) {
            gcCountAtMeasurement = gcCount();
            gcTimeAtMeasurement = gcTime();
        }
        int index = sampleCount++;
        // Frame time runs from start to start: a previous start at 100.0 ms and this start at
        // 116.7 ms gives 16.7 ms.
        FRAME_TIMES[index] = started - previous;
        // Render time summed by endRender is capped at this frame's own elapsed time.
        RENDER_TIMES[index] = Math.min(now - started, renderTimeForFrame);
        long allocated = allocatedBytes() - allocationAtFrameStart;
        // A negative difference is clamped to 0.
        ALLOCATED_BYTES[index] = Math.max(0L, allocated);
    }
    public static long beginRender() {
        // Several begin/endRender pairs inside one frame add up into renderTimeForFrame, which
        // beginFrame resets.
        return ENABLED && gameplayActive ? System.nanoTime() : 0L;
    }
    public static void endRender(long started) {
        if (ENABLED && started != 0L && gameplayActive) {
            renderTimeForFrame += System.nanoTime() - started;
        }
    }
    public static long beginSection() {
        // Unlike beginRender this ignores gameplayActive; endSection decides whether the duration
        // counts.
        return ENABLED ? System.nanoTime() : 0L;
    }
    public static void endSection(int section, long started) {
        // Out-of-range section indices are ignored instead of throwing.
        if (!ENABLED || started == 0L || section < 0 || section >= SECTION_NAMES.length) {
            return;
        }
        long duration = System.nanoTime() - started;
        // Warm-up is judged by the time the section ends, and nothing counts before gameplay has
        // started at least once.
        if (gameplayActive && gameplayStarted != 0L
            && System.nanoTime() - gameplayStarted >= WARMUP_NANOS) {
            SECTION_TIME.addAndGet(section, duration);
            SECTION_CALLS.incrementAndGet(section);
            updateMaximum(section, duration);
        }
    }
    public static void close() {
        // compareAndSet lets only the first close call write the report.
        if (ENABLED && CLOSED.compareAndSet(false, true)) {
            writeReport();
        }
    }

    /** Resets collected data and starts capturing immediately, skipping the warm-up period. */
    public static synchronized void beginBenchmarkCapture() {
        // The method is synchronized only against itself; the frame and section methods take no
        // lock. gameplayActive is left unchanged, so frames still need setGameplayActive(true).
        if (!ENABLED) {
            return;
        }
        sampleCount = 0;
        previousFrame = 0L;
        renderTimeForFrame = 0L;
        // Backdating the start by exactly WARMUP_NANOS makes both warm-up checks pass from now on.
        gameplayStarted = System.nanoTime() - WARMUP_NANOS;
        // The GC baseline is retaken so the report counts only collections after capture began.
        gcCountAtMeasurement = gcCount();
        gcTimeAtMeasurement = gcTime();
        for (int section = 0; section < SECTION_NAMES.length; section++) {
            SECTION_TIME.set(section, 0L);
            SECTION_CALLS.set(section, 0L);
            SECTION_MAX.set(section, 0L);
        }
    }

    public static void snapshot() {
        // Unlike close, this can run any number of times and overwrites the same file each time.
        if (ENABLED) {
            writeReport();
        }
    }
    private static void writeReport() {
        // Output path comes from a system property and defaults to a file in the working
        // directory.
        String target = System.getProperty("alvarix.performance.output", "alvarix-performance.json");
        File output = new File(target);
        File parent = output.getAbsoluteFile().getParentFile();
        // If the parent directory is missing and cannot be created, no report is written and no
        // error is raised.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return;
        }
        // The JSON goes to a ".part" file first and is then moved over the target.
        File temporary = new File(output.getPath() + ".part");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(temporary), StandardCharsets.UTF_8)) {
            writer.write(report());
        } catch (Exception ignored) {
            temporary.delete();
            return;
        }
        try {
            try {
                // The atomic move is tried first; when the file system rejects it, a plain
                // replacing move is used instead.
                Files.move(temporary.toPath(), output.toPath(), StandardCopyOption.ATOMIC_MOVE,
                    StandardCopyOption.REPLACE_EXISTING);
            } catch (AtomicMoveNotSupportedException ignored) {
                Files.move(temporary.toPath(), output.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (Exception ignored) {
            temporary.delete();
        }
    }
    private static String report() {
        // Only the first sampleCount entries are copied; sorting the copies lets percentile, max,
        // over and onePercentLow index directly, while the section counters are read live.
        long[] frame = Arrays.copyOf(FRAME_TIMES, sampleCount);
        long[] render = Arrays.copyOf(RENDER_TIMES, sampleCount);
        long[] allocated = Arrays.copyOf(ALLOCATED_BYTES, sampleCount);
        Arrays.sort(frame);
        Arrays.sort(render);
        Arrays.sort(allocated);
        long frameTotal = sum(frame);
        long allocationTotal = sum(allocated);
        String variant = escape(System.getProperty("alvarix.performance.variant", "unknown"));
        String scenario = escape(System.getProperty("alvarix.performance.scenario", "unspecified"));
        // Negative differences are clamped to 0.
        long gcCollections = gcCountAtMeasurement < 0L ? 0L : Math.max(0L, gcCount() - gcCountAtMeasurement);
        long gcMilliseconds = gcTimeAtMeasurement < 0L ? 0L : Math.max(0L, gcTime() - gcTimeAtMeasurement);
        StringBuilder json = new StringBuilder(3072);
        json.append("{\n  \"telemetryVersion\": 1,");
        json.append("\n  \"variant\": \"").append(variant).append("\",");
        json.append("\n  \"scenario\": \"").append(scenario).append("\",");
        json.append("\n  \"optimizationsEnabled\": ").append(PerformanceSettings.enabled()).append(',');
        json.append("\n  \"environment\": {");
        json.append("\n    \"clientVersion\": \"").append(escape(clientVersion())).append("\",");
        json.append("\n    \"javaVersion\": \"").append(property("java.version")).append("\",");
        json.append("\n    \"javaVm\": \"").append(property("java.vm.name")).append("\",");
        json.append("\n    \"osName\": \"").append(property("os.name")).append("\",");
        json.append("\n    \"osVersion\": \"").append(property("os.version")).append("\",");
        json.append("\n    \"osArch\": \"").append(property("os.arch")).append("\",");
        json.append("\n    \"processors\": ").append(Runtime.getRuntime().availableProcessors()).append(',');
        json.append("\n    \"maxHeapMb\": ").append(Runtime.getRuntime().maxMemory() / 1_048_576L).append(',');
        json.append("\n    \"threadAllocationMeasurement\": ").append(ALLOCATION_BEAN != null);
        json.append("\n  },");
        json.append("\n  \"samples\": ").append(sampleCount).append(',');
        // This is the sum of recorded frame intervals, not wall-clock time, so skipped frames are
        // excluded.
        json.append("\n  \"measurementSeconds\": ").append(decimal(frameTotal / 1_000_000_000.0)).append(',');
        // Average FPS is samples divided by total seconds: 1000 frames totalling 16.67 s gives
        // about 60.
        json.append("\n  \"fpsAverage\": ").append(decimal(frameTotal == 0L ? 0.0 : sampleCount * 1_000_000_000.0 / frameTotal)).append(',');
        json.append("\n  \"onePercentLowFps\": ").append(decimal(onePercentLow(frame))).append(',');
        json.append("\n  \"frameTimeMs\": {\"average\": ").append(decimal(nanosToMs(average(frame))));
        json.append(", \"p95\": ").append(decimal(nanosToMs(percentile(frame, 0.95))));
        json.append(", \"p99\": ").append(decimal(nanosToMs(percentile(frame, 0.99))));
        json.append(", \"max\": ").append(decimal(nanosToMs(max(frame)))).append("},");
        json.append("\n  \"renderTimeMs\": {\"average\": ").append(decimal(nanosToMs(average(render))));
        json.append(", \"p95\": ").append(decimal(nanosToMs(percentile(render, 0.95))));
        json.append(", \"p99\": ").append(decimal(nanosToMs(percentile(render, 0.99)))).append("},");
        // Counts use strictly greater than; 33_333_333 ns is one frame at 30 FPS.
        json.append("\n  \"spikes\": {\"over33ms\": ").append(over(frame, 33_333_333L));
        json.append(", \"over50ms\": ").append(over(frame, 50_000_000L));
        json.append(", \"over100ms\": ").append(over(frame, 100_000_000L)).append("},");
        json.append("\n  \"allocations\": {\"totalMb\": ").append(decimal(allocationTotal / 1_048_576.0));
        json.append(", \"averageBytesPerFrame\": ").append(decimal(average(allocated)));
        json.append(", \"p95BytesPerFrame\": ").append(percentile(allocated, 0.95)).append("},");
        json.append("\n  \"gc\": {\"collections\": ").append(gcCollections);
        json.append(", \"timeMs\": ").append(gcMilliseconds).append("},");
        json.append("\n  \"sections\": {");
        for (int i = 0; i < SECTION_NAMES.length; i++) {
            if (i != 0) {
                json.append(',');
            }
            long calls = SECTION_CALLS.get(i);
            long total = SECTION_TIME.get(i);
            json.append("\n    \"").append(SECTION_NAMES[i]).append("\": {\"calls\": ").append(calls);
            json.append(", \"totalMs\": ").append(decimal(nanosToMs(total)));
            json.append(", \"averageMs\": ").append(decimal(nanosToMs(calls == 0L ? 0L : total / calls)));
            json.append(", \"maxMs\": ").append(decimal(nanosToMs(SECTION_MAX.get(i)))).append('}');
        }
        json.append("\n  }\n}\n");
        return json.toString();
    }
    private static ThreadMXBean allocationBean() {
        // The com.sun extension of ThreadMXBean is needed for per-thread allocation counts.
        if (!ENABLED) {
            return null;
        }
        java.lang.management.ThreadMXBean bean = ManagementFactory.getThreadMXBean();
        if (!(bean instanceof ThreadMXBean)) {
            return null;
        }
        ThreadMXBean extended = (ThreadMXBean) bean;
        if (!extended.isThreadAllocatedMemorySupported()) {
            return null;
        }
        if (!extended.isThreadAllocatedMemoryEnabled()) {
            // The JVM-wide allocation counting is switched on if it is off.
            extended.setThreadAllocatedMemoryEnabled(true);
        }
        return extended;
    }
    private static long allocatedBytes() {
        // Returns 0 until beginFrame has recorded the render thread id.
        return ALLOCATION_BEAN == null || renderThreadId == 0L ? 0L : ALLOCATION_BEAN.getThreadAllocatedBytes(renderThreadId);
    }
    private static void updateMaximum(int section, long value) {
        // Compare-and-set loop: it retries only when another update raced in and the new value is
        // still larger.
        for (;;) {
            long current = SECTION_MAX.get(section);
            if (value <= current || SECTION_MAX.compareAndSet(section, current, value)) {
                return;
            }
        }
    }
    private static long gcCount() {
        long value = 0L;
        List<GarbageCollectorMXBean> beans = ManagementFactory.getGarbageCollectorMXBeans();
        for (GarbageCollectorMXBean bean : beans) {
            long count = bean.getCollectionCount();
            // A collector returns -1 when its count is undefined, so only positive values are
            // added.
            if (count > 0L) {
                value += count;
            }
        }
        return value;
    }
    private static long gcTime() {
        long value = 0L;
        for (GarbageCollectorMXBean bean : ManagementFactory.getGarbageCollectorMXBeans()) {
            long time = bean.getCollectionTime();
            if (time > 0L) {
                value += time;
            }
        }
        return value;
    }
    private static String clientVersion() {
        // Reads Implementation-Version from the package's manifest; without one the version is
        // reported as "development".
        String value = PerformanceTelemetry.class.getPackage().getImplementationVersion();
        return value == null ? "development" : value;
    }
    private static String property(String name) {
        return escape(System.getProperty(name, "unknown"));
    }
    private static long sum(long[] values) {
        long total = 0L;
        for (long value : values) {
            total += value;
        }
        return total;
    }
    private static long average(long[] values) {
        return values.length == 0 ? 0L : sum(values) / values.length;
    }
    private static long max(long[] values) {
        return values.length == 0 ? 0L : values[values.length - 1];
    }
    /**
     * Nearest-rank percentile on a sorted array: 200 samples at 0.95 give index ceil(190) - 1 =
     * 189, and the min keeps the index in bounds.
     */
    private static long percentile(long[] sorted, double percentile) {
        return sorted.length == 0 ? 0L : sorted[Math.min(sorted.length - 1,
            (int) Math.ceil(sorted.length * percentile) - 1)];
    }
    private static int over(long[] sorted, long threshold) {
        int count = 0;
        for (long value : sorted) {
            if (value > threshold) {
                count++;
            }
        }
        return count;
    }
    private static double onePercentLow(long[] sorted) {
        if (sorted.length == 0) {
            return 0.0;
        }
        // Takes the slowest 1% of frames, at least one; 1000 samples give 10.
        int count = Math.max(1, (int) Math.ceil(sorted.length * 0.01));
        long total = 0L;
        for (int i = sorted.length - count; i < sorted.length; i++) {
            total += sorted[i];
        }
        // The mean of those frame times becomes FPS, so 10 frames averaging 25 ms yield 40.0.
        return total == 0L ? 0.0 : 1_000_000_000.0 / ((double) total / count);
    }
    private static double nanosToMs(long nanos) {
        return nanos / 1_000_000.0;
    }
    private static String decimal(double value) {
        // Locale.ROOT keeps a dot as the decimal separator, so the numbers stay valid JSON.
        return String.format(Locale.ROOT, "%.3f", value);
    }
    private static String escape(String value) {
        // Backslashes are escaped first so the backslashes added by the later replacements are not
        // doubled.
        return value.replace("\\", "\\\\").replace("\"", "\\\"")
            .replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
    }
}
