/*
 * Records diagnostic events from any thread into rotating tab-separated files, written by one
 * background daemon thread. Callers take a preallocated TraceRow from the available pool, fill it
 * and offer it to queue. The writer drains queue, formats each row into a line, returns the row to
 * the pool, and starts a new numbered segment once the byte count reaches segmentBytes. Each
 * closed segment is gzip-compressed, and summary.properties is rewritten every half second and
 * once more at the end. stop() only requests shutdown; the writer exits after the queue is empty
 * and no producer is mid-enqueue, and await() waits for that.
 */
package pro.alvarix.client.forge.diagnostics;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Properties;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.GZIPOutputStream;

public final class TraceRecorder {
    public final Path directory;
    private final ArrayBlockingQueue<TraceRow> queue;
    private final ArrayBlockingQueue<TraceRow> available;
    /**
     * Counts producers between their first running check and their queue offer, so the writer does
     * not finish while a row is still on its way in.
     */
    private final AtomicInteger producers = new AtomicInteger();
    /**
     * A dropped row still consumes a sequence number, so gaps in the sequence column show where
     * rows were lost.
     */
    private final AtomicLong sequence = new AtomicLong();
    private final AtomicLong dropped = new AtomicLong();
    private final long started = System.nanoTime();
    private final long segmentBytes;
    private final Thread writer;
    private volatile boolean running = true;
    private volatile boolean stopping;
    private volatile String reason = "continuous";
    private volatile String incident = "";
    private volatile String lastIncident = "";
    private volatile String failure = "";
    private final AtomicLong incidents = new AtomicLong();
    /**
     * written and segment are touched only by the writer thread, apart from construction.
     */
    private long written;
    private int segment;

    public TraceRecorder(Path directory) throws IOException {
        this(directory, 8192, 16L * 1024L * 1024L);
    }

    /**
     * All capacity rows are allocated up front, so pool plus queue never hold more than capacity
     * rows and recording allocates no rows. Construction fails with IOException before the writer
     * starts when under 1 GiB is usable.
     */
    TraceRecorder(Path directory, int capacity, long segmentBytes) throws IOException {
        this.directory = directory;
        this.segmentBytes = segmentBytes;
        queue = new ArrayBlockingQueue<TraceRow>(capacity);
        available = new ArrayBlockingQueue<TraceRow>(capacity);
        for (int i = 0; i < capacity; i++) available.add(new TraceRow());
        Files.createDirectories(directory);
        if (Files.getFileStore(directory).getUsableSpace() < (1L << 30))
            throw new IOException("Less than 1 GiB free for diagnostics");
        writer = new Thread(this::write, "Alvarix-Placement-Trace");
        writer.setDaemon(true);
        writer.start();
    }

    public boolean running() { return running && !stopping; }
    public long dropped() { return dropped.get(); }
    public String failure() { return failure; }
    public String reason() { return reason; }
    public long incidents() { return incidents.get(); }

    /**
     * Kind 0 rows print only the free-text detail, so the zeroed numeric arguments never appear in
     * output.
     */
    public void event(long tick, long frame, String type, String detail) {
        enqueue(tick, frame, type, detail, 0, 0, 0, false, 0, 0, 0, 0, false, false, false);
    }

    public void mouseDelta(long tick, long frame, int dx, int dy, boolean raw) {
        enqueue(tick, frame, "MOUSE_DELTA", null, 1, dx, dy, raw, 0, 0, 0, 0, false, false, false);
    }

    public void mouseEvent(long tick, long frame, long click, int button, boolean down,
                           long nativeNs, int dx, int dy, int wheel, boolean canceled,
                           boolean modern) {
        enqueue(tick, frame, "MOUSE_EVENT", null, 2, dx, dy, false, click, nativeNs, button,
            wheel, down, canceled, modern);
    }

    public void rayPick(long tick, long frame, long ray, float partialTicks, double eyesX,
                        double eyesY, double eyesZ, double lookX, double lookY,
                        double lookZ, double cameraX, double cameraY, double cameraZ,
                        double previousX, double previousY, double previousZ,
                        float eyeHeight, boolean sneaking, String target, boolean block,
                        int selectedX, int selectedY, int selectedZ, String face,
                        double hitX, double hitY, double hitZ, int supportClientState) {
        // Same pooled fill-and-offer sequence as enqueue, but sets the kind 3 ray fields; see
        // enqueue for the ordering rules.
        if (!running || stopping) return;
        producers.incrementAndGet();
        try {
            // Rechecked after the increment: if the writer has already seen stopping together with
            // producers at zero, this check sees stopping and returns, so no row can arrive after
            // the writer decided to exit.
            if (!running || stopping) return;
            long id = sequence.incrementAndGet();
            // Microseconds since this recorder was constructed.
            long elapsed = (System.nanoTime() - started) / 1_000L;
            // An empty pool means the writer is behind; the event is counted as dropped instead of
            // blocking the calling thread.
            TraceRow row = available.poll();
            if (row == null) {
                dropped.incrementAndGet();
                return;
            }
            row.sequence = id;
            row.elapsed = elapsed;
            row.tick = tick;
            row.frame = frame;
            row.thread = Thread.currentThread().getName();
            row.type = "RAY_PICK";
            row.detail = null;
            row.kind = 3;
            row.ray = ray;
            row.partialTicks = partialTicks;
            row.eyesX = eyesX;
            row.eyesY = eyesY;
            row.eyesZ = eyesZ;
            row.lookX = lookX;
            row.lookY = lookY;
            row.lookZ = lookZ;
            row.cameraX = cameraX;
            row.cameraY = cameraY;
            row.cameraZ = cameraZ;
            row.previousX = previousX;
            row.previousY = previousY;
            row.previousZ = previousZ;
            row.eyeHeight = eyeHeight;
            row.sneaking = sneaking;
            row.target = target;
            row.block = block;
            row.selectedX = selectedX;
            row.selectedY = selectedY;
            row.selectedZ = selectedZ;
            row.face = face;
            row.hitX = hitX;
            row.hitY = hitY;
            row.hitZ = hitZ;
            row.supportClientState = supportClientState;
            // A full queue also drops the event; the row is cleared and returned to the pool so
            // the pool does not shrink.
            if (!queue.offer(row)) {
                row.clear();
                available.offer(row);
                dropped.incrementAndGet();
            }
        } finally {
            producers.decrementAndGet();
        }
    }

    private void enqueue(long tick, long frame, String type, String detail, int kind, int dx, int dy,
                         boolean raw, long click, long nativeNs, int button, int wheel,
                         boolean down, boolean canceled, boolean modern) {
        if (!running || stopping) return;
        producers.incrementAndGet();
        try {
            if (!running || stopping) return;
            long id = sequence.incrementAndGet();
            long elapsed = (System.nanoTime() - started) / 1_000L;
            TraceRow row = available.poll();
            if (row == null) { dropped.incrementAndGet(); return; }
            row.sequence = id;
            row.elapsed = elapsed;
            row.tick = tick;
            row.frame = frame;
            row.thread = Thread.currentThread().getName();
            row.type = type;
            row.detail = detail;
            row.kind = kind;
            row.dx = dx;
            row.dy = dy;
            row.raw = raw;
            row.click = click;
            row.nativeNs = nativeNs;
            row.button = button;
            row.wheel = wheel;
            row.down = down;
            row.canceled = canceled;
            row.modern = modern;
            if (!queue.offer(row)) {
                row.clear();
                available.offer(row);
                dropped.incrementAndGet();
            }
        } finally {
            producers.decrementAndGet();
        }
    }
    /**
     * The first incident text is kept in incident for good, while lastIncident always holds the
     * newest; synchronized so two first incidents cannot both pass the isEmpty check.
     */
    public synchronized void incident(String detail) {
        lastIncident = clean(detail);
        if (incident.isEmpty()) incident = lastIncident;
        incidents.incrementAndGet();
    }
    /**
     * Only sets flags; rows already queued are still written, and running() turns false at once so
     * callers see the recorder as stopped.
     */
    public void stop(String why) { reason = why; stopping = true; }

    public void await(long millis) {
        try { writer.join(millis); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    }

    /**
     * The 100 ms poll timeout lets the flush, disk check and exit test run even when no events
     * arrive.
     */
    private void write() {
        BufferedWriter out = null;
        long bytes = 0, flushAt = System.nanoTime(), diskCheckAt = flushAt;
        StringBuilder row = new StringBuilder(4096);
        char[] transfer = new char[4096];
        int newlineBytes = System.lineSeparator().length();
        try {
            out = openSegment();
            while (true) {
                // Exits only when a stop was requested, the queue is empty and no producer is
                // mid-enqueue.
                if (stopping && queue.isEmpty() && producers.get() == 0) break;
                TraceRow entry = queue.poll(100, TimeUnit.MILLISECONDS);
                if (entry != null) {
                    row.setLength(0);
                    try {
                        entry.appendTo(row);
                    } finally {
                        // The row goes back to the pool as soon as its text is copied, even if
                        // formatting throws, so a bad row cannot leak a pool slot.
                        entry.clear();
                        available.offer(entry);
                    }
                    // Rotation is tested before writing, so a segment can go past segmentBytes by
                    // one row: with 16 MiB, a segment at 16 MiB minus 10 bytes still takes a
                    // 200-byte row, and the next row opens a new segment.
                    if (bytes >= segmentBytes) {
                        out.close();
                        compressSegment();
                        out = openSegment();
                        bytes = 0;
                    }
                    // Copies through a fixed 4096-char buffer so no String is built per row.
                    for (int offset = 0; offset < row.length(); ) {
                        int length = Math.min(transfer.length, row.length() - offset);
                        row.getChars(offset, offset + length, transfer, 0);
                        out.write(transfer, 0, length);
                        offset += length;
                    }
                    out.newLine();
                    // The size is counted in UTF-8 bytes, matching the writer's charset, rather
                    // than in chars; the line separator is ASCII, so its char length equals its
                    // byte length.
                    bytes += utf8Length(row) + newlineBytes;
                    written++;
                }
                long now = System.nanoTime();
                // Every 500 ms the file is flushed and the summary rewritten with status
                // recording.
                if (now - flushAt >= 500_000_000L) {
                    out.flush();
                    flushAt = now;
                    summary(false);
                }
                if (now - diskCheckAt >= 10_000_000_000L) {
                    diskCheckAt = now;
                    // Every 10 s, free space below 1 GiB requests a stop; the loop then drains the
                    // remaining queue and exits normally with reason low-disk-space.
                    if (Files.getFileStore(directory).getUsableSpace() < (1L << 30)) {
                        stop("low-disk-space");
                    }
                }
            }
        } catch (Exception e) {
            // Any failure in the loop, including interruption while polling, ends recording with
            // reason logger-error and the exception text kept for the summary.
            failure = e.getClass().getSimpleName() + ": " + e.getMessage();
            reason = "logger-error";
        } finally {
            // Cleared first so producers stop filling rows even when the loop ended by an
            // exception.
            running = false;
            try {
                if (out != null) {
                    out.close();
                    compressSegment();
                }
                summary(true);
            } catch (IOException e) {
                // If closing, compressing or the final summary fails, a second summary attempt
                // records at least the exception type; its own failure is ignored.
                failure = e.getClass().getSimpleName();
                try { summary(true); } catch (IOException ignored) {}
            }
        }
    }

    private BufferedWriter openSegment() throws IOException {
        // Incremented before the name is built, so segments are numbered from 1 and lastSegment in
        // the summary names the newest file.
        segment++;
        BufferedWriter out = Files.newBufferedWriter(directory.resolve("events-" +
            segment + ".tsv"), StandardCharsets.UTF_8);
        out.write("sequence\telapsed_us\ttick\tframe\tthread\tevent\tdetail\n");
        return out;
    }

    /**
     * Compresses into a .part file and renames it over the final name, so a .gz is never left
     * half-written under its final name; the plain file is deleted only after the move. Does
     * nothing if the plain file is absent.
     */
    private void compressSegment() throws IOException {
        Path source = directory.resolve("events-" + segment + ".tsv");
        if (!Files.exists(source)) return;
        Path compressed = directory.resolve("events-" + segment + ".tsv.gz");
        Path temporary = directory.resolve("events-" + segment + ".tsv.gz.part");
        try (OutputStream out = new GZIPOutputStream(new BufferedOutputStream(
                Files.newOutputStream(temporary)))) {
            Files.copy(source, out);
        }
        Files.move(temporary, compressed, StandardCopyOption.REPLACE_EXISTING);
        Files.delete(source);
    }

    /**
     * Written to a temporary file and moved into place so a reader sees either the previous or the
     * new summary, never a partial one.
     */
    private void summary(boolean finished) throws IOException {
        Properties p = new Properties();
        p.setProperty("status", finished ? "finished" : "recording");
        p.setProperty("reason", reason);
        p.setProperty("eventsWritten", Long.toString(written));
        p.setProperty("eventsDropped", Long.toString(dropped.get()));
        p.setProperty("incident", incident);
        p.setProperty("lastIncident", lastIncident);
        p.setProperty("incidents", Long.toString(incidents.get()));
        p.setProperty("error", failure);
        p.setProperty("lastSegment", Integer.toString(segment));
        p.setProperty("coverage", "Forge/FML event metadata; packet types; placement/input/movement/block details. No chat, credentials, NBT or payload dumps.");
        p.setProperty("retention", "all segments retained; closed segments gzip compressed; capture stops below 1 GiB free; dropped events invalidate completeness claims");
        Path temporary = directory.resolve("summary.properties.part");
        try (Writer out = Files.newBufferedWriter(temporary, StandardCharsets.UTF_8)) {
            p.store(out, "Alvarix diagnostic evidence; not an anticheat verdict");
        }
        Files.move(temporary, directory.resolve("summary.properties"),
            StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Turns newline, carriage return and tab into spaces; null becomes an empty string.
     */
    private static String clean(String s) { return s == null ? "" : s.replace('\n',' ').replace('\r',' ').replace('\t',' '); }

    /**
     * Counts UTF-8 bytes without encoding: 1 for ASCII, 2 below 0x800, 4 for a valid surrogate
     * pair (skipping its low half), 3 for other chars, and 1 for a lone surrogate. For example
     * "aé€" gives 1 + 2 + 3 = 6.
     */
    static int utf8Length(CharSequence value) {
        int bytes = 0;
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c < 0x80) bytes += 1;
            else if (c < 0x800) bytes += 2;
            else if (Character.isHighSurrogate(c) && i + 1 < value.length() &&
                    Character.isLowSurrogate(value.charAt(i + 1))) {
                bytes += 4;
                i++;
            } else bytes += Character.isSurrogate(c) ? 1 : 3;
        }
        return bytes;
    }

    /**
     * kind picks which fields appendTo prints: 1 mouse delta, 2 mouse event, 3 ray pick, anything
     * else the detail text. Primitive fields left from a row's earlier use are never printed,
     * since only the fields of the current kind are read.
     */
    private static final class TraceRow {
        long sequence, elapsed, tick, frame, click, nativeNs;
        String thread, type, detail;
        int kind, dx, dy, button, wheel;
        boolean raw, down, canceled, modern;
        long ray; float partialTicks, eyeHeight;
        double eyesX, eyesY, eyesZ, lookX, lookY, lookZ, cameraX, cameraY, cameraZ;
        double previousX, previousY, previousZ, hitX, hitY, hitZ;
        int selectedX, selectedY, selectedZ, supportClientState;
        boolean sneaking, block; String target, face;

        void appendTo(StringBuilder out) {
            out.append(sequence).append('\t').append(elapsed).append('\t').append(tick)
                .append('\t').append(frame).append('\t');
            appendClean(out, thread);
            out.append('\t');
            appendClean(out, type);
            out.append('\t');
            // The kind-specific part fills the seventh, detail, column of the header written by
            // openSegment.
            if (kind == 1) {
                out.append("dx=").append(dx).append(";dy=").append(dy).append(";raw=").append(raw);
            } else if (kind == 2) {
                out.append("click=").append(click).append(";button=").append(button)
                    .append(";down=").append(down).append(";nativeNs=").append(nativeNs)
                    .append(";dx=").append(dx).append(";dy=").append(dy)
                    .append(";wheel=").append(wheel).append(";cancelled=").append(canceled)
                    .append(";modern=").append(modern);
            } else if (kind == 3) {
                appendRay(out);
            } else appendClean(out, detail);
        }

        private void appendRay(StringBuilder out) {
            out.append("ray=").append(ray).append(";partialTicks=").append(partialTicks)
                .append(";eyes=").append(eyesX).append(',').append(eyesY).append(',').append(eyesZ)
                .append(";look=").append(lookX).append(',').append(lookY).append(',').append(lookZ)
                .append(";cameraXYZ=").append(cameraX).append(',').append(cameraY).append(',')
                .append(cameraZ).append(";previousXYZ=").append(previousX).append(',')
                .append(previousY).append(',').append(previousZ).append(";eyeHeight=")
                .append(eyeHeight).append(";sneaking=").append(sneaking).append(";target=");
            appendClean(out, target);
            // Selection, face, hit point and support state are printed only when the ray hit a
            // block.
            if (block) {
                out.append(";selected=").append(selectedX).append(',').append(selectedY)
                    .append(',').append(selectedZ).append(";face=");
                appendClean(out, face);
                out.append(";hit=").append(hitX).append(',').append(hitY).append(',')
                    .append(hitZ).append(";supportClientState=").append(supportClientState);
            }
        }

        /**
         * Only references are cleared, so a pooled row does not keep strings alive; primitives are
         * overwritten on the next fill.
         */
        void clear() { thread = type = detail = target = face = null; }
    }

    /**
     * Text without control characters is appended whole. Otherwise the prefix before the first
     * tab, CR or LF is copied as is and every later one becomes a space, so "a\tb" is written as
     * "a b" and cannot break the row's column or line structure. Null appends nothing.
     */
    private static void appendClean(StringBuilder out, String text) {
        if (text == null) return;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n' || c == '\r' || c == '\t') {
                out.append(text, 0, i);
                for (int j = i; j < text.length(); j++) {
                    c = text.charAt(j);
                    out.append(c == '\n' || c == '\r' || c == '\t' ? ' ' : c);
                }
                return;
            }
        }
        out.append(text);
    }
}
