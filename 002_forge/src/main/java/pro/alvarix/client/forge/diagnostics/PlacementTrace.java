/*
 * Records a continuous diagnostic trace of client block placement, and decides at startup from
 * saved preference files whether to begin recording. Static hooks called from the rest of the
 * client feed one shared Session, and every record is stamped with its tick and frame counters
 * before it goes to a TraceRecorder. Placement attempts and client world writes are paired on
 * stacks. A successful local write inside an attempt is registered with a PlacementTracker as a
 * prediction, and a later server block update that the tracker reports against it is logged as a
 * rollback incident. A Netty handler placed before "packet_handler" logs outbound packets as they
 * are written and some inbound ones. Outbound packets are tied to their enqueue records through an
 * identity map of ids, and Forge events are either logged one by one or counted per window.
 */
package pro.alvarix.client.forge.diagnostics;

import io.netty.channel.Channel;
import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.IdentityHashMap;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.Packet;
import net.minecraft.network.play.client.C02PacketUseEntity;
import net.minecraft.network.play.client.C03PacketPlayer;
import net.minecraft.network.play.client.C07PacketPlayerDigging;
import net.minecraft.network.play.client.C08PacketPlayerBlockPlacement;
import net.minecraft.network.play.client.C0BPacketEntityAction;
import net.minecraft.network.play.server.S08PacketPlayerPosLook;
import net.minecraft.network.play.server.S12PacketEntityVelocity;
import net.minecraft.network.play.server.S22PacketMultiBlockChange;
import net.minecraft.network.play.server.S23PacketBlockChange;
import net.minecraft.network.play.server.S2FPacketSetSlot;
import net.minecraft.util.BlockPos;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;
import net.minecraftforge.client.event.MouseEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.Event;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.InputEvent;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

import pro.alvarix.client.forge.engine.CompetitiveProfile;
import pro.alvarix.client.forge.engine.DiscretePlacementInput;
import pro.alvarix.client.forge.engine.PlacementHooks;
import pro.alvarix.client.forge.engine.PredictionHooks;
import pro.alvarix.client.forge.engine.AlvarixModernInputPipeline;
import pro.alvarix.client.forge.input.AlvarixRawMouseInput;
import pro.alvarix.client.integration.AlvarixHooks;

/**
 * Has only static members and a private constructor, so all tracing state lives in the single
 * session field.
 */
public final class PlacementTrace {
    /**
     * Volatile because Netty threads and the shutdown hook read it too. Each method copies it into
     * a local first, so a concurrent cleanup that sets it to null cannot break a call halfway
     * through.
     */
    private static volatile Session session;
    /**
     * root is assigned only in initialize, so start, stop and preference rely on initialize having
     * run first. lastStatus is what status reports while no session exists.
     */
    private static Path root; private static String lastStatus = "OFF"; private static String lastDirectory = "";
    /**
     * Pipeline name of the Tap handler, used to find and remove an older tap before adding a new
     * one, since Netty rejects duplicate handler names.
     */
    private static final String TAP = "alvarix_placement_trace";

    private PlacementTrace() {}
    public static void initialize() {
        // All capture files and session directories are resolved under this diagnostics folder.
        root = Minecraft.func_71410_x().field_71412_D.toPath().resolve("alvarix-client/diagnostics");
        // One-shot trigger. If this file exists, recording starts and the file is deleted, so it
        // affects only one launch.
        Path arm = root.resolve("placement-trace.arm");
        try {
            Properties config = new Properties(); Path file = root.resolve("capture.properties");
            // When capture.properties is absent the config stays empty, and "enabled" falls back
            // to false below.
            if (Files.exists(file)) try (Reader in = Files.newBufferedReader(file)) { config.load(in); }
            // The marker file makes this block run once per diagnostics folder. It keeps a single
            // backup of any existing preference, and unless armed it switches recording off both
            // on disk and in the loaded config.
            Path migration = root.resolve("fps-defaults-0132.applied");
            if (!Files.exists(migration)) {
                Files.createDirectories(root); Path previous = root.resolve("capture.before-0132.properties");
                // The copy happens before preference(false) overwrites the file, so the backup
                // holds the earlier settings, and it is never replaced once made.
                if (Files.exists(file) && !Files.exists(previous)) Files.copy(file, previous);
                if (!Files.exists(arm)) { preference(false); config.setProperty("enabled", "false"); }
                Files.write(migration, "Manual diagnostics default; existing histories retained\n".getBytes(StandardCharsets.UTF_8));
            }
            // The arm file is deleted before start, so a start that fails is not retried on the
            // next launch through the same trigger.
            if (Files.exists(arm) || Boolean.parseBoolean(config.getProperty("enabled", "false"))) { Files.deleteIfExists(arm); start(); }
        } catch (Exception e) { lastStatus = "No se pudo armar la captura"; }
        // At JVM exit the hook flushes pending counts, stops the recorder and waits up to 5000 ms,
        // so queued events can be written before the process ends.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> { Session s = session; if (s != null) { s.flushCounts(); s.recorder.stop("game-shutdown"); s.recorder.await(5000L); } }, "Alvarix-Trace-Shutdown"));
    }
    /**
     * Returns false both with no session and while a stopped session is still saving.
     */
    public static boolean active() { Session s = session; return s != null && s.recorder.running(); }
    /**
     * Yields one of three texts: the last stored status when idle, live counters while recording,
     * or "Saving capture" between stop and the next tick's cleanup.
     */
    public static String status() { Session s = session; return s == null ? lastStatus : s.recorder.running() ? "Recording / incidents=" + s.recorder.incidents() + " / dropped=" + s.recorder.dropped() : "Saving capture"; }
    public static String directory() { return lastDirectory; }

    /**
     * Does nothing if already recording, and otherwise disposes of any stopped session first. The
     * preference is saved as enabled before anything else, so the next launch resumes recording.
     */
    public static void start() {
        if (active()) return; cleanup();
        try {
            preference(true);
            // Each session writes to a new directory named after the current millisecond time. The
            // session is published before the buses are registered, so the first callbacks already
            // find it.
            Path path = root.resolve("placement-" + System.currentTimeMillis()); Session s = new Session(new TraceRecorder(path)); session = s;
            lastDirectory = path.toString(); lastStatus = "Recording";
            // Events.any takes the base Event type, so it receives every event posted on each of
            // these three buses.
            MinecraftForge.EVENT_BUS.register(s.events); MinecraftForge.TERRAIN_GEN_BUS.register(s.events); MinecraftForge.ORE_GEN_BUS.register(s.events);
            // The SESSION record captures the placement and input settings in force, letting a
            // later reader interpret the trace.
            s.emit("SESSION", "placement=" + PlacementHooks.level + ";graceMs=0;edgeMargin=0;placementClickSpacingMs=" + AlvarixModernInputPipeline.placementClickSpacingMillis() + ";individualPlaceTicks=" + DiscretePlacementInput.ticks() + ";heldPlaceTicks=4;modern=" + System.getProperty("alvarix.input.modern", "false") + ";raw=" + AlvarixRawMouseInput.enabled() + ";profile=" + CompetitiveProfile.selected() + ";metadataAllForgeEvents=true;repetitiveRenderAndColor=countsPerSecond;packetPayloads=whitelistOnly");
            // attach quietly does nothing without a connection. tick retries it every 20 ticks.
            attach(s); System.out.println("[Alvarix] Continuous placement trace recording; Forge event buses registered; history=" + path);
        } catch (Exception e) {
            lastStatus = "Logger error: " + e.getClass().getSimpleName(); System.out.println("[Alvarix] Placement trace start failed: " + e.getClass().getSimpleName());
            // A session that was already published is stopped and unregistered, so a failed start
            // leaves no handlers behind.
            Session s = session; if (s != null) s.recorder.stop("start-error"); cleanup();
        }
    }
    /**
     * The preference is cleared even when nothing is recording. Counts are flushed before STOP so
     * the last window precedes it in the log. The session stays published until the next tick sees
     * the recorder stopped and calls cleanup.
     */
    public static void stop() { try { preference(false); } catch (Exception e) { lastStatus = "Cannot save capture preference"; } Session s = session; if (s != null) { s.flushCounts(); s.emit("STOP", "user"); s.recorder.stop("user-stop"); } }
    /**
     * Rewrites capture.properties with only the "enabled" key, so any other keys in the file are
     * lost.
     */
    private static void preference(boolean enabled) throws IOException { Files.createDirectories(root); Properties p = new Properties(); p.setProperty("enabled", Boolean.toString(enabled)); try (Writer out = Files.newBufferedWriter(root.resolve("capture.properties"))) { p.store(out, "Persistent continuous diagnostic capture"); } }
    /**
     * Writes a user-placed marker holding the current player snapshot.
     */
    public static void mark() { Session s = session; if (s != null) s.emit("USER_MARK", snapshot()); }

    /**
     * Called with true at the start of a client tick and false at its end. Once the recorder has
     * stopped, for a user stop or a failure, the next call of either kind disposes of the session.
     */
    public static void tick(boolean start) {
        Session s = session; if (s == null) return; if (!s.recorder.running()) { cleanup(); return; }
        try {
            if (start) {
                // Leftover attempts or writes at tick start mean a before-callback got no
                // after-callback. They are dropped so they cannot pair with the next tick's
                // callbacks.
                if (!s.attempts.isEmpty() || !s.writes.isEmpty()) { s.emit("COVERAGE_GAP", "unfinished callback context discarded"); s.attempts.clear(); s.writes.clear(); }
                s.tick++; s.emit("TICK_START", "");
            } else {
                s.emit("TICK_END", snapshot());
                // On a world change, predictions, attempts and writes are cleared because their
                // positions belong to the old world.
                Object world = Minecraft.func_71410_x().field_71441_e; if (s.world != world) { s.world = world; s.tracker.clear(); s.attempts.clear(); s.writes.clear(); s.emit("WORLD_CONTEXT", "changed"); }
                // With tick 40, 40 % 20 == 0, so attach checks for a new connection channel.
                // Counts are flushed about once per second of wall time, not per tick count.
                if (s.tick % 20 == 0L) attach(s); if (System.nanoTime() - s.countsSince >= 1_000_000_000L) s.flushCounts();
            }
        } catch (Throwable e) { fault(s, e); }
    }
    /**
     * Only counts frames. The value stamps later events and mouse records so they can be placed
     * within a tick.
     */
    public static void frame() { Session s = session; if (s != null && s.recorder.running()) s.frame++; }
    public static void delta(int dx, int dy, boolean raw) { Session s = session; if (s != null && s.recorder.running()) s.recorder.mouseDelta(s.tick, s.frame, dx, dy, raw); }
    /**
     * The candidate is kept and shown on the next PLACE_ATTEMPT only when that attempt is an
     * assisted dispatch.
     */
    public static void candidate(String kind) { Session s = session; if (s != null && s.recorder.running()) { s.candidate = kind; s.emit("ASSIST_CANDIDATE", kind); } }
    public static void filteredClick(int intervalMillis, long remainingNanos, long sequence) {
        Session s = session; if (s != null && s.recorder.running()) s.emit("PLACEMENT_CLICK_DROPPED", "intervalMs=" + intervalMillis + ";remainingNs=" + remainingNanos + ";inputSequence=" + sequence + ";queued=false;assistCanceled=true");
    }
    public static void individualDropped(int intervalMillis, long remainingNanos, long sequence) {
        Session s = session; if (s != null && s.recorder.running()) s.emit("INDIVIDUAL_BLOCK_CLICK_DROPPED", "intervalMs=" + intervalMillis + ";remainingNs=" + remainingNanos + ";inputSequence=" + sequence + ";queued=false;ray=original");
    }
    public static void spacingChanged(int intervalMillis) { Session s = session; if (s != null && s.recorder.running()) s.emit("PLACEMENT_SPACING_CHANGED", "intervalMs=" + intervalMillis); }
    public static void useDispatch(int intervalMillis, String route, long sequence) {
        Session s = session; if (s != null && s.recorder.running()) s.emit("PLACEMENT_USE_DISPATCH", "intervalMs=" + intervalMillis + ";route=" + route + ";inputSequence=" + sequence + ";queued=false");
    }
    /**
     * Logs one ray pick per call with a new ray id. For a non-block hit, or no hit, the
     * coordinates stay 0 and the face stays null. beforePlace later quotes the most recent ray id.
     */
    public static void pick(float partialTicks) {
        Session s = session; if (s == null || !s.recorder.running()) return;
        try {
            Minecraft mc = Minecraft.func_71410_x(); Entity camera = mc.func_175606_aa(); if (camera == null) return; MovingObjectPosition hit = mc.field_71476_x;
            String target = hit == null ? "none" : hit.field_72313_a.toString(); boolean block = hit != null && hit.field_72313_a == MovingObjectPosition.MovingObjectType.BLOCK;
            int selectedX = 0, selectedY = 0, selectedZ = 0, supportClientState = 0; double hitX = 0.0D, hitY = 0.0D, hitZ = 0.0D; String face = null;
            // supportClientState is the client world's state id for the block the ray selected.
            if (block) { BlockPos selected = hit.func_178782_a(); selectedX = selected.func_177958_n(); selectedY = selected.func_177956_o(); selectedZ = selected.func_177952_p(); face = String.valueOf(hit.field_178784_b); Vec3 hitVector = hit.field_72307_f; hitX = hitVector.field_72450_a; hitY = hitVector.field_72448_b; hitZ = hitVector.field_72449_c; supportClientState = Block.func_176210_f(mc.field_71441_e.func_180495_p(hit.func_178782_a())); }
            // The eye position and look vector are taken at the frame's partial tick, while
            // beforePlace uses 1.0, so a reader can compare the rendered ray with the logical one.
            long ray = ++s.rayId; Vec3 eyes = camera.func_174824_e(partialTicks); double eyesX = eyes.field_72450_a, eyesY = eyes.field_72448_b, eyesZ = eyes.field_72449_c; Vec3 look = camera.func_70676_i(partialTicks); double lookX = look.field_72450_a, lookY = look.field_72448_b, lookZ = look.field_72449_c;
            double cameraX = camera.field_70165_t, cameraY = camera.field_70163_u, cameraZ = camera.field_70161_v; double previousX = camera.field_70169_q, previousY = camera.field_70167_r, previousZ = camera.field_70166_s; float eyeHeight = camera.func_70047_e(); boolean sneaking = camera.func_70093_af();
            s.recorder.rayPick(s.tick, s.frame, ray, partialTicks, eyesX, eyesY, eyesZ, lookX, lookY, lookZ, cameraX, cameraY, cameraZ, previousX, previousY, previousZ, eyeHeight, sneaking, target, block, selectedX, selectedY, selectedZ, face, hitX, hitY, hitZ, supportClientState);
        } catch (Throwable e) { fault(s, e); }
    }
    /**
     * Pushes an Attempt that afterPlace pops, so nested placements pair last-in, first-out. World
     * writes made before afterPlace are tied to this attempt.
     */
    public static void beforePlace(BlockPos pos, EnumFacing face, Vec3 hit, ItemStack stack) {
        Session s = session; if (s == null || !s.recorder.running()) return;
        try {
            boolean assisted = PlacementHooks.isAssistedDispatch();
            Attempt a = new Attempt(++s.attemptId, pos, face, assisted, s.clickId, System.nanoTime()); s.attempts.push(a);
            Minecraft mc = Minecraft.func_71410_x(); Vec3 eye = mc.field_71439_g.func_174824_e(1.0F);
            // distance runs from the eyes at partial tick 1.0 to the hit vector. clickAgeUs is the
            // time since the last right-button press seen in Events.any.
            s.emit("PLACE_ATTEMPT", "id=" + a.id + ";click=" + a.click + ";clicked=" + pos(pos) + ";face=" + face + ";hit=" + vec(hit) + ";item=" + item(stack) + ";distance=" + eye.func_72438_d(hit) + ";blockReach=" + mc.field_71442_b.func_78757_d() + ";assisted=" + assisted + ";candidate=" + (assisted ? s.candidate : "none") + ";modernFrame=" + AlvarixModernInputPipeline.isPumping() + ";vanillaHeld=" + AlvarixModernInputPipeline.isVanillaHeldDispatch() + ";ray=" + s.rayId + ";logicalEyes=" + vec(eye) + ";logicalLook=" + vec(mc.field_71439_g.func_70676_i(1.0F)) + ";previousXYZ=" + mc.field_71439_g.field_70169_q + "," + mc.field_71439_g.field_70167_r + "," + mc.field_71439_g.field_70166_s + ";eyeHeight=" + mc.field_71439_g.func_70047_e() + ";sneaking=" + mc.field_71439_g.func_70093_af() + ";supportClientState=" + Block.func_176210_f(mc.field_71441_e.func_180495_p(pos)) + ";clickAgeUs=" + ((a.time - s.clickTime) / 1000L) + ";" + snapshot());
        } catch (Throwable e) { fault(s, e); }
    }
    /**
     * Pops the newest attempt. With an empty stack nothing is logged, for example after a
     * tick-start discard.
     */
    public static void afterPlace(boolean accepted) { Session s = session; if (s == null || !s.recorder.running()) return; try { if (!s.attempts.isEmpty()) { Attempt a = s.attempts.pop(); s.emit("PLACE_RETURN", "id=" + a.id + ";clientResult=" + accepted); } } catch (Throwable e) { fault(s, e); } }

    /**
     * Only client-side worlds that are the current world, and only on the client thread, are
     * traced. The stored Write keeps the state id before the write and the top attempt, which is
     * null when the write is not inside a placement.
     */
    public static void beforeWorldWrite(World world, BlockPos position, IBlockState next, int flags) {
        Session s = session; if (s == null || !s.recorder.running() || !world.field_72995_K) return;
        try { if (world != Minecraft.func_71410_x().field_71441_e || !Minecraft.func_71410_x().func_152345_ab()) return; s.writes.push(new Write(position, Block.func_176210_f(world.func_180495_p(position)), Block.func_176210_f(next), s.attempts.peek())); s.emit("WORLD_WRITE_REQUEST", "pos=" + pos(position) + ";state=" + Block.func_176210_f(next) + ";flags=" + flags); }
        catch (Throwable e) { fault(s, e); }
    }
    public static void afterWorldWrite(boolean result, World world, BlockPos position) {
        Session s = session; if (s == null || !s.recorder.running() || !world.field_72995_K) return;
        // A prediction is registered only when the write succeeded, happened inside an attempt,
        // hit the same position, and changed the state id. For example, before=0 and actual=5
        // registers one, while actual=0 does not. Positions are keyed by their packed long form.
        try { if (world != Minecraft.func_71410_x().field_71441_e || !Minecraft.func_71410_x().func_152345_ab() || s.writes.isEmpty()) return; Write w = s.writes.pop(); int actual = Block.func_176210_f(world.func_180495_p(position)); s.emit("WORLD_WRITE_RESULT", "pos=" + pos(position) + ";before=" + w.before + ";requested=" + w.next + ";actual=" + actual + ";success=" + result); if (result && w.attempt != null && w.position.equals(position) && actual != w.before) { s.tracker.predict(w.attempt.id, position.func_177986_g(), w.before, actual, System.nanoTime()); s.emit("LOCAL_PREDICTION", "attempt=" + w.attempt.id + ";pos=" + pos(position) + ";before=" + w.before + ";predicted=" + actual); } }
        catch (Throwable e) { fault(s, e); }
    }
    /**
     * Compares the client's current state id with the server's. A returned prediction is logged as
     * PLACEMENT_ROLLBACK and also recorded as an incident, with its age measured from the
     * prediction time.
     */
    public static void serverBlock(World world, BlockPos position, IBlockState state) {
        Session s = session; if (s == null || !s.recorder.running()) return;
        try { if (world != Minecraft.func_71410_x().field_71441_e || !Minecraft.func_71410_x().func_152345_ab()) return; int local = Block.func_176210_f(world.func_180495_p(position)); int server = Block.func_176210_f(state); long now = System.nanoTime(); PlacementTracker.Prediction p = s.tracker.correction(position.func_177986_g(), local, server, now); s.emit("SERVER_BLOCK_APPLY", "pos=" + pos(position) + ";local=" + local + ";server=" + server); if (p != null) { String evidence = "attempt=" + p.attempt + ";pos=" + pos(position) + ";before=" + p.before + ";predicted=" + p.predicted + ";server=" + server + ";ageMs=" + ((now - p.time) / 1_000_000L) + ";serverRule=unknown;correlationWindowMs=3000"; s.emit("PLACEMENT_ROLLBACK", evidence); s.recorder.incident(evidence); } }
        catch (Throwable e) { fault(s, e); }
    }

    /**
     * Gives each packet an id at enqueue time. Tap.write removes the id again, so the enqueue
     * record and the write record share one number.
     */
    public static void outbound(Packet packet) {
        Session s = session; if (s == null || !s.recorder.running()) return;
        try {
            long id = s.packetId.incrementAndGet();
            // Past 8192 pending entries the map is emptied to bound its size. Packets still
            // pending then show packet=0 in NETTY_OUT.
            synchronized (s.packetIds) { if (s.packetIds.size() > 8192) { s.packetIds.clear(); s.emit("CORRELATION_LOSS", "packet id map overflow"); } s.packetIds.put(packet, id); }
            String detail = "packet=" + id + ";type=" + packet.getClass().getSimpleName();
            if (packet instanceof C08PacketPlayerBlockPlacement) {
                // gapUs is -1 for the first placement packet of a session and otherwise the
                // microseconds since the previous one at enqueue.
                long now = System.nanoTime(); long gap = s.lastC08 == 0L ? -1L : (now - s.lastC08) / 1000L; s.lastC08 = now;
                // The attempt stack is read only on the client thread, so packets enqueued from
                // other threads log attempt=0.
                Attempt a; if (Minecraft.func_71410_x().func_152345_ab()) a = s.attempts.peek(); else a = null;
                detail += ";attempt=" + (a == null ? 0L : a.id) + ";gapUs=" + gap + ";" + placement((C08PacketPlayerBlockPlacement) packet);
                if (Minecraft.func_71410_x().func_152345_ab()) detail += ";" + snapshot();
            } else if (packet instanceof C03PacketPlayer) detail += ";" + movement((C03PacketPlayer) packet);
            else if (packet instanceof C02PacketUseEntity) {
                C02PacketUseEntity p = (C02PacketUseEntity) packet; detail += ";action=" + p.func_149565_c();
                Minecraft mc = Minecraft.func_71410_x(); if (mc.func_152345_ab() && mc.field_71441_e != null) { Entity target = p.func_149564_a(mc.field_71441_e); if (target != null) detail += ";targetId=" + target.func_145782_y() + ";targetXYZ=" + target.field_70165_t + "," + target.field_70163_u + "," + target.field_70161_v + ";targetHurt=" + (target instanceof EntityLivingBase ? ((EntityLivingBase) target).field_70737_aN : -1); detail += ";" + snapshot(); }
            } else if (packet instanceof C0BPacketEntityAction) detail += ";action=" + ((C0BPacketEntityAction) packet).func_180764_b();
            else if (packet instanceof C07PacketPlayerDigging) { C07PacketPlayerDigging p = (C07PacketPlayerDigging) packet; detail += ";pos=" + pos(p.func_179715_a()) + ";action=" + p.func_180762_c(); if (Minecraft.func_71410_x().func_152345_ab()) s.tracker.invalidate(p.func_179715_a().func_177986_g()); }
            s.emit("PACKET_ENQUEUE", detail);
        } catch (Throwable e) { fault(s, e); }
    }
    /**
     * Reinstalls the tap only when the connection channel has changed, removing the old session
     * tap first.
     */
    private static void attach(Session s) {
        Minecraft mc = Minecraft.func_71410_x(); if (mc.func_147114_u() == null) return; NetworkManager manager = mc.func_147114_u().func_147298_b(); Channel channel = manager.channel();
        if (channel == null || channel == s.channel) return; removeTap(s); s.channel = channel;
        // Without "packet_handler" the channel is left unset, so the next attach retries the same
        // channel.
        if (channel.pipeline().get("packet_handler") == null) { s.emit("COVERAGE_GAP", "packet_handler unavailable"); s.channel = null; return; }
        // A tap left by an earlier session is removed by name, because addBefore would fail on a
        // duplicate name.
        if (channel.pipeline().get(TAP) != null) channel.pipeline().remove(TAP); channel.pipeline().addBefore("packet_handler", TAP, new Tap(s)); s.emit("NETWORK_CONTEXT", "observer attached;new connection");
    }
    /**
     * Errors are ignored here, so teardown still completes if the pipeline can no longer be
     * edited.
     */
    private static void removeTap(Session s) { try { if (s.channel != null && s.channel.pipeline().get(TAP) != null) s.channel.pipeline().remove(TAP); } catch (Exception e) {} s.channel = null; }
    /**
     * Clears session first, so Events and Tap callbacks on other threads stop at their session
     * check. It then unregisters, removes the tap, and stores a final status for status() and the
     * menu.
     */
    private static void cleanup() { Session s = session; if (s == null) return; session = null; MinecraftForge.EVENT_BUS.unregister(s.events); MinecraftForge.TERRAIN_GEN_BUS.unregister(s.events); MinecraftForge.ORE_GEN_BUS.unregister(s.events); removeTap(s); s.attempts.clear(); s.writes.clear(); s.tracker.clear(); lastStatus = s.recorder.failure().isEmpty() ? "Stopped: " + s.recorder.reason() + " / incidents=" + s.recorder.incidents() + " / dropped=" + s.recorder.dropped() : "Logger error"; System.out.println("[Alvarix] Placement trace " + lastStatus); if (AlvarixHooks.menu() != null) AlvarixHooks.menu().refresh(); }

    /**
     * Returns "player=none" when there is no player, so callers can append it at any time.
     */
    private static String snapshot() {
        Minecraft mc = Minecraft.func_71410_x(); if (mc.field_71439_g == null) return "player=none";
        return "xyz=" + mc.field_71439_g.field_70165_t + "," + mc.field_71439_g.field_70163_u + "," + mc.field_71439_g.field_70161_v + ";yaw=" + mc.field_71439_g.field_70177_z + ";pitch=" + mc.field_71439_g.field_70125_A + ";playerId=" + mc.field_71439_g.func_145782_y() + ";motion=" + mc.field_71439_g.field_70159_w + "," + mc.field_71439_g.field_70181_x + "," + mc.field_71439_g.field_70179_y + ";previousXYZ=" + mc.field_71439_g.field_70169_q + "," + mc.field_71439_g.field_70167_r + "," + mc.field_71439_g.field_70166_s + ";ground=" + mc.field_71439_g.field_70122_E + ";collidedHorizontal=" + mc.field_71439_g.field_70123_F + ";collidedVertical=" + mc.field_71439_g.field_70124_G + ";hurt=" + mc.field_71439_g.field_70737_aN + ";fallDistance=" + mc.field_71439_g.field_70143_R + ";sprint=" + mc.field_71439_g.func_70051_ag() + ";sneak=" + mc.field_71439_g.func_70093_af() + ";prediction=" + PredictionHooks.enabled + ";slot=" + mc.field_71439_g.field_71071_by.field_70461_c + ";focus=" + mc.field_71415_G + ";screen=" + (mc.field_71462_r == null ? "none" : mc.field_71462_r.getClass().getSimpleName()) + ";placement=" + PlacementHooks.level;
    }
    /**
     * Logs the hit offsets both as floats and as the sixteenth-step values encoded for the wire,
     * showing any rounding.
     */
    private static String placement(C08PacketPlayerBlockPlacement p) { return "clicked=" + pos(p.func_179724_a()) + ";face=" + p.func_149568_f() + ";hit=" + p.func_149573_h() + "," + p.func_149569_i() + "," + p.func_149575_j() + ";encodedHit=" + encoded(p.func_149573_h()) + "," + encoded(p.func_149569_i()) + "," + encoded(p.func_149575_j()) + ";item=" + item(p.func_149574_g()); }
    // Hit offset as quantized to sixteenths in a single byte on the wire.
    private static float encoded(float n) { return ((int) (n * 16.0F) & 0xff) / 16.0F; }
    private static String movement(C03PacketPlayer p) { return "moving=" + p.func_149466_j() + ";rotating=" + p.func_149463_k() + ";xyz=" + p.func_149464_c() + "," + p.func_149467_d() + "," + p.func_149472_e() + ";yaw=" + p.func_149462_g() + ";pitch=" + p.func_149470_h() + ";ground=" + p.func_149465_i(); }
    private static String pos(BlockPos p) { return p.func_177958_n() + "," + p.func_177956_o() + "," + p.func_177952_p(); }
    private static String vec(Vec3 p) { return p.field_72450_a + "," + p.field_72448_b + "," + p.field_72449_c; }
    /**
     * Formats as item id, damage and count, such as id:0x64, or "none" for null.
     */
    private static String item(ItemStack stack) { return stack == null ? "none" : Item.func_150891_b(stack.func_77973_b()) + ":" + stack.func_77960_j() + "x" + stack.field_77994_a; }
    /**
     * errors is incremented before the test, so only the first 9 callback failures are logged.
     * Later ones are silent.
     */
    private static void fault(Session s, Throwable e) { if (++s.errors < 10) s.emit("LOGGER_CALLBACK_ERROR", e.getClass().getSimpleName()); }

    /**
     * Each session has its own Events instance, so a stale one is recognised by comparing it with
     * the current session.
     */
    public static final class Events {
        private final Session s; Events(Session s) { this.s = s; }
        /**
         * Lowest priority with canceled events included means the logged cancel state is the final
         * one after all other handlers.
         */
        @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true) public void any(Event event) {
            if (session != s || !s.recorder.running()) return;
            try {
                Class<?> type = event.getClass(); EventCounts counts = s.eventCounts.get(type);
                // putIfAbsent settles a race between two threads creating the same entry, and both
                // then use one counter.
                if (counts == null) { EventCounts created = new EventCounts(type.getName()); EventCounts prior = s.eventCounts.putIfAbsent(type, created); counts = prior == null ? created : prior; }
                boolean canceled = event.isCancelable() && event.isCanceled();
                if (counts.aggregate) { if (canceled) counts.cancelled.incrementAndGet(); else counts.normal.incrementAndGet(); }
                else s.emit("FORGE_EVENT", canceled ? counts.cancelledDetail : counts.normalDetail);
                if (event instanceof MouseEvent) {
                    MouseEvent m = (MouseEvent) event; long now = System.nanoTime();
                    // Only a button 1 press starts a new click id. Its timestamp feeds clickAgeUs
                    // in beforePlace.
                    if (m.button == 1 && m.buttonstate) { s.clickId++; s.clickTime = now; }
                    s.recorder.mouseEvent(s.tick, s.frame, s.clickId, m.button, m.buttonstate, Mouse.getEventNanoseconds(), m.dx, m.dy, m.dwheel, m.isCanceled(), AlvarixModernInputPipeline.isPumping());
                } else if (event instanceof InputEvent.KeyInputEvent && Minecraft.func_71410_x().field_71462_r == null) s.emit("KEY_EVENT", "code=" + Keyboard.getEventKey() + ";down=" + Keyboard.getEventKeyState());
            } catch (Throwable e) { fault(s, e); }
        }
    }

    /**
     * Holds all per-recording state. tick and frame are volatile because Netty threads read them
     * when emitting. The attempt and write stacks and the counters are plain fields.
     */
    private static final class Session {
        final TraceRecorder recorder; final PlacementTracker tracker = new PlacementTracker(); final Events events = new Events(this);
        final ArrayDeque<Attempt> attempts = new ArrayDeque<>(); final ArrayDeque<Write> writes = new ArrayDeque<>();
        final IdentityHashMap<Packet, Long> packetIds = new IdentityHashMap<>(); final AtomicLong packetId = new AtomicLong();
        final ConcurrentHashMap<Class<?>, EventCounts> eventCounts = new ConcurrentHashMap<>();
        long countsSince = System.nanoTime(); volatile long tick; volatile long frame; long attemptId; long clickId; long clickTime; long lastC08; long rayId; int errors; String candidate = "none"; Object world; Channel channel;
        Session(TraceRecorder recorder) { this.recorder = recorder; world = Minecraft.func_71410_x().field_71441_e; }
        /**
         * Every record is stamped with the tick and frame current at the moment it is emitted.
         */
        void emit(String type, String detail) { recorder.event(tick, frame, type, detail); }
        /**
         * Synchronized because tick, stop and the shutdown hook can all flush. getAndSet starts a
         * new window for each type, windowUs is the time since the previous flush (about 1000000
         * on the regular path), and types with no events are skipped.
         */
        synchronized void flushCounts() { long now = System.nanoTime(); long duration = (now - countsSince) / 1000L; countsSince = now; for (EventCounts c : eventCounts.values()) if (c.aggregate) { long normal = c.normal.getAndSet(0L); long cancelled = c.cancelled.getAndSet(0L); if (normal + cancelled > 0L) emit("FORGE_EVENT_COUNTS", "type=" + c.name + ";count=" + (normal + cancelled) + ";cancelled=" + cancelled + ";windowUs=" + duration + ";aggregation=repetitive-render-or-color"); } }
    }
    // High-frequency render and biome-color events are counted per window instead of logged individually.
    private static final class EventCounts { final String name; final String normalDetail; final String cancelledDetail; final boolean aggregate; final AtomicLong normal = new AtomicLong(); final AtomicLong cancelled = new AtomicLong(); EventCounts(String name) { this.name = name; normalDetail = name + ";cancelled=false"; cancelledDetail = name + ";cancelled=true"; aggregate = name.contains("Render") || name.contains("BiomeEvent$Get"); } }
    /**
     * Only the id, click id and creation time are kept. Position, face and assisted flag are
     * accepted but not stored.
     */
    private static final class Attempt { final long id; final long click; final long time; Attempt(long id, BlockPos p, EnumFacing f, boolean assisted, long click, long time) { this.id = id; this.click = click; this.time = time; } }
    /**
     * Pairs one world write with the state id before it, the requested id, and the placement
     * attempt that was open, if any.
     */
    private static final class Write { final BlockPos position; final int before, next; final Attempt attempt; Write(BlockPos p, int b, int n, Attempt a) { position = p; before = b; next = n; attempt = a; } }

    /**
     * Holds the last position and rotation actually written to the channel, so each placement can
     * be logged against what the server was last sent.
     */
    static final class Tap extends ChannelDuplexHandler {
        final Session s; double x, y, z; float yaw, pitch; long lastPosition, lastRotation, lastPlacement; boolean positionKnown, rotationKnown;
        Tap(Session s) { this.s = s; }
        /**
         * Runs on the Netty thread. Position and rotation update only when a movement packet
         * carries them. positionAgeUs and rotationAgeUs count from 0 until then, so positionKnown
         * and rotationKnown tell whether those ages mean anything.
         */
        @Override public void write(ChannelHandlerContext ctx, Object message, ChannelPromise promise) throws Exception {
            try {
                if (session == s && s.recorder.running() && message instanceof Packet) {
                    Packet p = (Packet) message; long now = System.nanoTime(); Long id; synchronized (s.packetIds) { id = s.packetIds.remove(p); }
                    String detail = "packet=" + (id == null ? 0L : id) + ";type=" + p.getClass().getSimpleName();
                    if (p instanceof C03PacketPlayer) { C03PacketPlayer m = (C03PacketPlayer) p; if (m.func_149466_j()) { x = m.func_149464_c(); y = m.func_149467_d(); z = m.func_149472_e(); lastPosition = now; positionKnown = true; } if (m.func_149463_k()) { yaw = m.func_149462_g(); pitch = m.func_149470_h(); lastRotation = now; rotationKnown = true; } detail += ";" + movement(m); }
                    else if (p instanceof C08PacketPlayerBlockPlacement) { detail += ";gapUs=" + (lastPlacement == 0L ? -1L : (now - lastPlacement) / 1000L) + ";lastSentXYZ=" + x + "," + y + "," + z + ";lastSentYaw=" + yaw + ";lastSentPitch=" + pitch + ";positionKnown=" + positionKnown + ";rotationKnown=" + rotationKnown + ";positionAgeUs=" + ((now - lastPosition) / 1000L) + ";rotationAgeUs=" + ((now - lastRotation) / 1000L); lastPlacement = now; }
                    s.emit("NETTY_OUT", detail);
                }
            } catch (Throwable e) { fault(s, e); }
            // The message is always passed on, even when logging threw, so tracing never blocks
            // outbound traffic.
            ctx.write(message, promise);
        }
        /**
         * Logs only the type for most inbound packets, with extra fields for block, multi-block,
         * position, velocity and slot updates. Velocity is divided by 8000, the scale the packet
         * encodes it at.
         */
        @Override public void channelRead(ChannelHandlerContext ctx, Object message) throws Exception {
            try {
                if (session == s && s.recorder.running() && message instanceof Packet) {
                    String detail = "type=" + message.getClass().getSimpleName();
                    if (message instanceof S23PacketBlockChange) { S23PacketBlockChange p = (S23PacketBlockChange) message; detail += ";pos=" + pos(p.func_179827_b()) + ";state=" + Block.func_176210_f(p.func_180728_a()); }
                    else if (message instanceof S22PacketMultiBlockChange) { S22PacketMultiBlockChange p = (S22PacketMultiBlockChange) message; detail += ";count=" + p.func_179844_a().length; }
                    else if (message instanceof S08PacketPlayerPosLook) { S08PacketPlayerPosLook p = (S08PacketPlayerPosLook) message; detail += ";xyz=" + p.func_148932_c() + "," + p.func_148928_d() + "," + p.func_148933_e() + ";yaw=" + p.func_148931_f() + ";pitch=" + p.func_148930_g() + ";flags=" + p.func_179834_f(); }
                    else if (message instanceof S12PacketEntityVelocity) { S12PacketEntityVelocity p = (S12PacketEntityVelocity) message; detail += ";entityId=" + p.func_149412_c() + ";motion=" + (p.func_149411_d() / 8000.0D) + "," + (p.func_149410_e() / 8000.0D) + "," + (p.func_149409_f() / 8000.0D); }
                    else if (message instanceof S2FPacketSetSlot) { S2FPacketSetSlot p = (S2FPacketSetSlot) message; detail += ";window=" + p.func_149175_c() + ";slot=" + p.func_149173_d() + ";item=" + item(p.func_149174_e()); }
                    s.emit("NETTY_IN", detail);
                }
            } catch (Throwable e) { fault(s, e); }
            // Always forwarded, so the game's packet handler still receives every inbound message.
            ctx.fireChannelRead(message);
        }
    }
}
