/*
 * Routes physical mouse input for the client, either by passing events through a replacement for
 * the legacy polling loop or, when the pipeline can own the mouse, by pumping them right after the
 * camera update. In the pumped path, each event is posted through Forge, updates the key bindings,
 * and then at most one original attack or use click is dispatched per press edge. The shared
 * static flags dispatch, sequence, claimed and deliveringHooks let beforeLeftClick and
 * beforeRightClick decide whether a nested click call may proceed. Block-placement clicks pass a
 * spacing filter tied to the current world and player. A cached pick target skips re-picking while
 * the camera pose is unchanged.
 */
package pro.alvarix.client.forge.engine;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.EntityRenderer;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.Entity;
import net.minecraft.item.ItemBlock;
import net.minecraft.util.MathHelper;
import net.minecraft.util.MovingObjectPosition;
import net.minecraftforge.client.ForgeHooksClient;
import net.minecraftforge.fml.common.FMLCommonHandler;

import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;

import pro.alvarix.client.forge.diagnostics.PlacementTrace;

/**
 * Pumps physical mouse events after the camera update, posts them through Forge's
 * mouse event, and dispatches the original attack/use click at most once per
 * button press edge.
 */
public final class AlvarixModernInputPipeline {

    private static final boolean ENABLED = false;

    private static final int NONE = 0;
    private static final int ATTACK = 1;
    private static final int USE = 2;
    /**
     * Down state per LWJGL button index; only buttons 0 to 31 are tracked, so higher buttons never
     * produce a press edge.
     */
    private static final boolean[] held = new boolean[32];

    private static boolean installed;
    private static boolean frameAvailable;
    private static boolean pumping;
    private static boolean deliveringHooks;
    private static boolean claimed;
    private static boolean vanillaHeldDispatch;
    private static boolean vanillaHeldClaimed;
    /**
     * Which original click processEvent is running (NONE, ATTACK or USE); the before-click hooks
     * read it to tell a pipeline dispatch from other callers.
     */
    private static int dispatch;
    private static long nextSequence;
    /**
     * Nonzero only while a press-edge event is processed, taken from the ever-increasing
     * nextSequence; zero means the current event may not claim a physical dispatch.
     */
    private static long sequence;
    /**
     * Sequence of the use edge whose dispatch left placement assistance pending; zero when nothing
     * is pending.
     */
    private static long pendingPlacementSequence;
    private static Object inputWorld;
    /**
     * The spacing filter counts only for the world and player stored here; a mismatch resets it
     * before the next check.
     */
    private static final PlacementClickSpacing placementSpacing = new PlacementClickSpacing();
    private static Object spacingWorld;
    private static Object spacingPlayer;
    /**
     * Partial tick of the latest frame, 1.0 until afterCamera first runs; used for picks outside
     * block placement.
     */
    private static float framePartialTicks = 1.0F;

    /**
     * Key for refreshTarget's cache: the camera entity, world, controller, partial tick, pick
     * result, reach and full current and previous pose from the last pick.
     */
    private static boolean targetValid;
    private static Entity targetCamera;
    private static Object targetWorld;
    private static Object targetController;
    private static MovingObjectPosition cachedTarget;
    private static float targetPartialTicks;
    private static float targetYaw;
    private static float targetPitch;
    private static float targetPreviousYaw;
    private static float targetPreviousPitch;
    private static float targetReach;
    private static double targetX;
    private static double targetY;
    private static double targetZ;
    private static double targetPreviousX;
    private static double targetPreviousY;
    private static double targetPreviousZ;
    private static float targetEyeHeight;

    private AlvarixModernInputPipeline() { }

    public static void initialize() {
        Minecraft.func_71410_x();
        installed = false;
        System.out.println("[Alvarix] Modern physical input=" + installed
                + "; current-frame camera; original Forge handlers; repeat/hit-delay counters unchanged");
    }

    public static boolean isPumping() { return pumping; }
    public static boolean isVanillaHeldDispatch() { return vanillaHeldDispatch; }

    public static int placementClickSpacingMillis() { return placementSpacing.intervalMillis(); }

    public static void setPlacementClickSpacingMillis(int value) {
        // Compares against the value clamped to 0..100, so setting 150 while the interval is
        // already 100 returns here and emits no trace.
        if (placementSpacing.intervalMillis() == Math.max(0, Math.min(100, value))) return;
        placementSpacing.setIntervalMillis(value);
        PlacementTrace.spacingChanged(placementSpacing.intervalMillis());
    }

    public static void resetPlacementClickSpacing() {
        placementSpacing.reset();
        // Clearing the owner forces the next suppressRapidBlockClick to reset and re-arm the
        // spacing for the current world and player.
        spacingWorld = null; spacingPlayer = null;
    }

    /**
     * Runs the original right-click method for a held use key, unless a physical
     * dispatch or hook delivery is already in progress.
     */
    public static void vanillaHeldRightClick(Minecraft mc) {
        // Skips the call when a held dispatch is already running, while Forge hooks are being
        // delivered, during a physical dispatch, or when mc lacks the PlacementAccess hook.
        if (vanillaHeldDispatch || deliveringHooks || dispatch != NONE || !(mc instanceof PlacementAccess)) {
            return;
        }
        // beforeRightClick reads these flags to let exactly one right-click through; the finally
        // block clears them even if the click throws.
        vanillaHeldDispatch = true; vanillaHeldClaimed = false;
        try { ((PlacementAccess) mc).alvarix$invokeOriginalRightClick(); }
        finally { vanillaHeldDispatch = false; vanillaHeldClaimed = false; }
    }

    /**
     * Requires installed, at least one seen frame, world, player and controller present, no open
     * screen, in-game focus, not paused, field_71454_w false, an active display and a created
     * mouse.
     */
    private static boolean canOwnMouse(Minecraft mc) {
        return installed && frameAvailable && mc.field_71441_e != null && mc.field_71439_g != null
                && mc.field_71442_b != null && mc.field_71462_r == null && mc.field_71415_G
                && !mc.func_147113_T() && !mc.field_71454_w && Display.isActive() && Mouse.isCreated();
    }

    /**
     * Replacement for the legacy mouse polling loop. While this pipeline owns the
     * mouse it yields no events; otherwise events pass through and button state
     * is still observed.
     */
    public static boolean nextLegacyMouseEvent() {
        Minecraft mc = Minecraft.func_71410_x();
        // While owned, the legacy loop gets no events, so they stay queued in LWJGL for
        // afterCamera to pump.
        if (canOwnMouse(mc)) return false;
        // Outside ownership, pending placement input and the pick cache are dropped on every poll.
        cancelContext();
        boolean next = Mouse.next();
        if (next) observeOutsideFrame(Mouse.getEventButton(), Mouse.getEventButtonState());
        return next;
    }

    public static void observeOutsideFrame(int button, boolean down) {
        if (button >= 0 && button < held.length) held[button] = down;
        // Releasing button 1 clears PlacementHooks' physical right-button state wherever the
        // release is seen.
        if (button == 1 && !down) PlacementHooks.physicalRmb(false);
    }

    public static void afterCamera(float partialTicks) {
        // Guards against re-entry from a render triggered inside the pump.
        if (pumping) return;
        frameAvailable = true;
        Minecraft mc = Minecraft.func_71410_x();
        framePartialTicks = partialTicks;
        // Forces at least one fresh pick per frame, even if the pose happens to match the previous
        // frame.
        invalidateTarget();
        if (!canOwnMouse(mc)) { cancelContext(); return; }
        // A world change drops input left pending from the previous world before new events are
        // handled.
        if (inputWorld != mc.field_71441_e) { cancelContext(); inputWorld = mc.field_71441_e; }

        pumping = true;
        try {
            while (canOwnMouse(mc) && Mouse.next()) processEvent(mc);
        } finally {
            // Per-event state is reset even if an event throws, so a later click is not treated as
            // part of a stale dispatch.
            pumping = false; deliveringHooks = false; dispatch = NONE; sequence = 0L; claimed = false;
            if (!canOwnMouse(mc)) cancelContext();
        }
    }

    private static void processEvent(Minecraft mc) {
        int button = Mouse.getEventButton();
        // Mouse buttons are bound as key codes offset by -100, so button 0 matches a binding of
        // -100 and button 1 one of -99.
        int key = button - 100;
        boolean down = Mouse.getEventButtonState();
        // An edge is a down event while the button was recorded up; a repeated down without a
        // release is not an edge.
        boolean edge = button >= 0 && button < held.length && down && !held[button];
        if (button >= 0 && button < held.length) held[button] = down;
        if (button == 1 && !down) PlacementHooks.physicalRmb(false);

        KeyBinding attack = mc.field_71474_y.field_74312_F;
        KeyBinding use = mc.field_71474_y.field_74313_G;
        boolean attackButton = button >= 0 && attack.func_151463_i() == key;
        boolean useButton = button >= 0 && use.func_151463_i() == key;
        int action = attackButton ? ATTACK : useButton ? USE : NONE;
        // When the player's func_175149_v is true, button 2 never dispatches a click; the branch
        // below routes it to the HUD instead.
        if (mc.field_71439_g.func_175149_v() && button == 2) action = NONE;

        Object world = mc.field_71441_e;
        Object player = mc.field_71439_g;
        // Queued press counts are snapshotted so that presses added while this event is delivered
        // can be removed afterwards.
        int attackBefore = queued(attack), useBefore = queued(use);
        boolean canceled = true;
        // Every edge gets a new nonzero sequence, for example 3 on the third edge; other events
        // get 0.
        sequence = edge ? ++nextSequence : 0L; claimed = false;
        // While set, both before-click hooks return true, so clicks triggered from Forge or FML
        // handlers do not run.
        deliveringHooks = true;
        try {
            if (edge && action != NONE) {
                // The target is picked before posting so that handlers see the current crosshair
                // target for this edge.
                if (action == USE) refreshUseTarget(mc);
                else refreshTarget(mc.field_71460_t, framePartialTicks);
            }

            // canceled starts true, so an exception before this line is treated like a canceled
            // event in the finally block.
            canceled = ForgeHooksClient.postMouseEvent();
            if (canceled) return;
            // If a handler replaced the world or player, the event is not applied to the new ones.
            if (mc.field_71441_e != world || mc.field_71439_g != player) return;

            if (button >= 0) {
                KeyBinding.func_74510_a(key, down);
                // Presses are queued on edges, and on every down event of buttons bound to neither
                // attack nor use.
                if (down && (edge || action == NONE)) {
                    if (mc.field_71439_g.func_175149_v() && button == 2)
                        mc.field_71456_v.func_175187_g().func_175261_b();
                    else KeyBinding.func_74507_a(key);
                }
            }
            scroll(mc, Mouse.getEventDWheel());
            FMLCommonHandler.instance().fireMouseInput();
        } finally {
            deliveringHooks = false; invalidateTarget();
            // Restores the queued counts to at most their earlier values; for example 0 before and
            // 1 after becomes 0, so the game tick does not replay a click the pipeline dispatches
            // itself.
            if (attackButton || useButton) {
                discardEventCopies(attack, attackBefore);
                discardEventCopies(use, useBefore);
            }
            // A canceled use event drops any placement input waiting on it.
            if (canceled && useButton) {
                pendingPlacementSequence = 0L; PlacementHooks.cancelPendingInput();
            }
        }
        // Checked again because the hooks may have changed focus, screen, world or player.
        if (!canOwnMouse(mc) || mc.field_71441_e != world || mc.field_71439_g != player) return;

        // Releasing use while the player's func_71039_bw is true hands the release to the
        // controller's func_78766_c.
        if (!down && useButton && mc.field_71439_g.func_71039_bw()) {
            mc.field_71442_b.func_78766_c(mc.field_71439_g); invalidateTarget();
        }

        // The original click runs only when func_71039_bw is false; it is re-picked because the
        // hooks may have moved the camera.
        if (edge && action != NONE && !mc.field_71439_g.func_71039_bw()) {
            if (action == USE) refreshUseTarget(mc);
            else refreshTarget(mc.field_71460_t, framePartialTicks);
            dispatch = action;
            try {
                if (action == USE) {
                    // Ties pending placement assistance to this edge; it is reset to 0 when the
                    // click left none pending.
                    pendingPlacementSequence = sequence;
                    if (button == 1) PlacementHooks.physicalRmb(true);
                    ((PlacementAccess) mc).alvarix$invokeOriginalRightClick();
                    if (!PlacementHooks.hasPendingAssistance()) pendingPlacementSequence = 0L;
                } else {
                    ((ModernInteractionAccess) mc).alvarix$invokeOriginalLeftClick();
                }
            } finally {
                // Discarded again so that presses queued by the original click itself are also
                // dropped.
                discardEventCopies(attack, attackBefore);
                discardEventCopies(use, useBefore);
                dispatch = NONE; sequence = 0L; claimed = false; invalidateTarget();
            }
        }
    }

    /**
     * Returns true to block the click. Before installation nothing is blocked; during hook
     * delivery or a use dispatch all calls are blocked; during an attack dispatch only the first
     * call of a nonzero sequence passes and marks it claimed; outside any dispatch the call
     * passes.
     */
    public static boolean beforeLeftClick(Minecraft mc) {
        if (!installed) return false;
        // While installed, only the first call of a physical attack edge proceeds.
        if (deliveringHooks || dispatch == USE) return true;
        if (dispatch == ATTACK) {
            if (sequence == 0L || claimed) return true;
            claimed = true; refreshTarget(mc.field_71460_t, framePartialTicks);
            return false;
        }
        return false;
    }

    public static boolean beforeRightClick(Minecraft mc) {
        // Returns true to block the right-click; the held path is checked first so it applies
        // whether or not the pipeline is installed.
        if (vanillaHeldDispatch) {
            // Only one right-click may pass per held dispatch.
            if (vanillaHeldClaimed) return true;
            // Blocks when use and attack are bound to the same mouse button, for example both to
            // -100.
            if (mc.field_71474_y.field_74313_G.func_151463_i() < 0
                    && mc.field_71474_y.field_74313_G.func_151463_i() == mc.field_71474_y.field_74312_F.func_151463_i())
                return true;
            vanillaHeldClaimed = true;
            // Discard any stale pending assistance before the held placement.
            PlacementHooks.cancelPendingAssistance(); pendingPlacementSequence = 0L;
            refreshUseTarget(mc); recordBlockDispatch(mc, "held");
            return false;
        }
        // Before installation, the spacing filter applies to all but assisted dispatches, and only
        // clicks that PlacementHooks lets through arm the spacing.
        if (!installed) {
            if (!PlacementHooks.isAssistedDispatch()) {
                refreshUseTarget(mc);
                if (suppressRapidBlockClick(mc)) return true;
            }
            boolean handled = PlacementHooks.beforeRightClick(mc);
            if (!handled) recordBlockDispatch(mc, PlacementHooks.isAssistedDispatch() ? "assist" : "legacy");
            return handled;
        }
        // Clicks from Forge handlers or from the original attack click are blocked.
        if (deliveringHooks || dispatch == ATTACK) return true;

        if (dispatch == NONE && mc.field_71474_y.field_74313_G.func_151463_i() < 0
                && mc.field_71474_y.field_74313_G.func_151463_i() == mc.field_71474_y.field_74312_F.func_151463_i())
            return true;

        // Assisted dispatches skip the spacing filter, but within one use dispatch only the first
        // passes.
        if (PlacementHooks.isAssistedDispatch()) {
            if (dispatch == USE && claimed) return true;
            if (dispatch == USE) claimed = true;
            pendingPlacementSequence = 0L;
            recordBlockDispatch(mc, "assist");
            return false;
        }
        // In a use dispatch, only the first call of an edge passes; non-edge events carry sequence
        // 0.
        if (dispatch == USE && (sequence == 0L || claimed)) return true;

        refreshUseTarget(mc);
        if (suppressRapidBlockClick(mc)) return true;
        boolean handled = PlacementHooks.beforeRightClick(mc);
        if (!handled) {
            if (dispatch == USE) claimed = true;
            pendingPlacementSequence = 0L;
            // The route label records whether the passing click came from a physical edge or from
            // another caller.
            recordBlockDispatch(mc, dispatch == USE ? "physical" : "legacy");
        }
        return handled;
    }

    /**
     * Arms the spacing only when the player holds an ItemBlock, stamping the dispatch time with
     * System.nanoTime().
     */
    private static void recordBlockDispatch(Minecraft mc, String route) {
        if (mc.field_71439_g == null || mc.field_71441_e == null || mc.field_71439_g.func_70694_bm() == null
                || !(mc.field_71439_g.func_70694_bm().func_77973_b() instanceof ItemBlock)) return;
        // Direct entity interaction is not a block-placement dispatch
        // and must not arm the block-to-block cooldown.
        if (mc.field_71476_x != null
                && mc.field_71476_x.field_72313_a == MovingObjectPosition.MovingObjectType.ENTITY) return;
        // Recording the owner here keeps suppressRapidBlockClick from resetting the timestamp it
        // has just armed.
        spacingWorld = mc.field_71441_e; spacingPlayer = mc.field_71439_g;
        placementSpacing.recordDispatch(System.nanoTime());
        PlacementTrace.useDispatch(placementSpacing.intervalMillis(), route, sequence);
    }

    /**
     * Returns true when a block-placement click arrives before the configured
     * spacing since the previous placement has elapsed.
     */
    private static boolean suppressRapidBlockClick(Minecraft mc) {
        // Out of game, or without a player, world or controller, clicks are never filtered.
        if (mc.field_71439_g == null || mc.field_71441_e == null || mc.field_71442_b == null
                || mc.field_71462_r != null || !mc.field_71415_G) return false;
        // A new world or player resets the spacing, so the first placement there is not filtered
        // by an older timestamp.
        if (spacingWorld != mc.field_71441_e || spacingPlayer != mc.field_71439_g) {
            resetPlacementClickSpacing(); spacingWorld = mc.field_71441_e; spacingPlayer = mc.field_71439_g;
        }
        // Clicks are not filtered while func_71039_bw or the controller's func_178887_k returns
        // true, or when no ItemBlock is held.
        if (mc.field_71439_g.func_71039_bw() || mc.field_71442_b.func_178887_k()) return false;
        if (mc.field_71439_g.func_70694_bm() == null
                || !(mc.field_71439_g.func_70694_bm().func_77973_b() instanceof ItemBlock)) return false;
        if (mc.field_71476_x != null
                && mc.field_71476_x.field_72313_a == MovingObjectPosition.MovingObjectType.ENTITY) return false;

        long now = System.nanoTime();
        // When the spacing accepts this time, the click proceeds unfiltered.
        if (placementSpacing.accept(now)) return false;
        // Marks the dispatch claimed so later right-clicks within the same edge are blocked too.
        if (dispatch == USE) claimed = true;
        pendingPlacementSequence = 0L; PlacementHooks.cancelPendingAssistance();
        PlacementTrace.filteredClick(placementSpacing.intervalMillis(), placementSpacing.remainingNanos(now), sequence);
        return true;
    }

    public static void invalidateTarget() { targetValid = false; }

    /**
     * Refreshes the crosshair target for a use click. Block placement picks with
     * a partial tick of 1.0; everything else uses the current frame's value.
     */
    private static void refreshUseTarget(Minecraft mc) {
        if (mc.field_71439_g == null || mc.field_71441_e == null || mc.field_71442_b == null
                || mc.field_71462_r != null || !mc.field_71415_G) return;
        boolean block = mc.field_71439_g.func_70694_bm() != null
                && (mc.field_71439_g.func_70694_bm().func_77973_b() instanceof ItemBlock);
        // Block placement always picks at 1.0; other use clicks pick at the current frame's
        // partial tick.
        float partialTicks = block ? 1.0F : framePartialTicks;
        refreshTarget(mc.field_71460_t, partialTicks);
        if (block) PlacementTrace.pick(partialTicks);
    }

    /** Re-picks the mouse-over target unless the camera pose and inputs are unchanged since the last pick. */
    public static void refreshTarget(EntityRenderer renderer, float partialTicks) {
        Minecraft mc = Minecraft.func_71410_x(); Entity camera = mc.func_175606_aa();
        if (!installed || camera == null || mc.field_71441_e == null || mc.field_71442_b == null) {
            // Without a usable context, always pick and keep no cache.
            renderer.func_78473_a(partialTicks); invalidateTarget(); return;
        }
        // Reach is part of the key because a reach change alters the pick.
        float reach = mc.field_71442_b.func_78757_d();
        // Exact float and double equality is used, so any pose change forces a re-pick; comparing
        // cachedTarget to the live pick result also catches a replacement made elsewhere.
        if (targetValid && targetCamera == camera && targetWorld == mc.field_71441_e
                && targetController == mc.field_71442_b && targetPartialTicks == partialTicks
                && cachedTarget == mc.field_71476_x && targetReach == reach
                && targetX == camera.field_70165_t && targetY == camera.field_70163_u && targetZ == camera.field_70161_v
                && targetPreviousX == camera.field_70169_q && targetPreviousY == camera.field_70167_r
                && targetPreviousZ == camera.field_70166_s && targetEyeHeight == camera.func_70047_e()
                && targetYaw == camera.field_70177_z && targetPitch == camera.field_70125_A
                && targetPreviousYaw == camera.field_70126_B && targetPreviousPitch == camera.field_70127_C) return;
        // The key is stored only after picking, so it always describes the inputs that produced
        // the cached result.
        renderer.func_78473_a(partialTicks); targetValid = true; targetCamera = camera; targetWorld = mc.field_71441_e;
        targetController = mc.field_71442_b; targetPartialTicks = partialTicks; cachedTarget = mc.field_71476_x; targetReach = reach;
        targetX = camera.field_70165_t; targetY = camera.field_70163_u; targetZ = camera.field_70161_v;
        targetPreviousX = camera.field_70169_q; targetPreviousY = camera.field_70167_r; targetPreviousZ = camera.field_70166_s;
        targetEyeHeight = camera.func_70047_e(); targetYaw = camera.field_70177_z; targetPitch = camera.field_70125_A;
        targetPreviousYaw = camera.field_70126_B; targetPreviousPitch = camera.field_70127_C;
    }

    /**
     * The binding must implement MousePressQueueAccess; otherwise the cast throws
     * ClassCastException.
     */
    private static int queued(KeyBinding binding) { return ((MousePressQueueAccess) binding).alvarix$getQueuedPresses(); }
    private static void discardEventCopies(KeyBinding binding, int before) {
        MousePressQueueAccess queue = (MousePressQueueAccess) binding;
        // Only ever lowers the queued count, never raising it above its current value.
        queue.alvarix$setQueuedPresses(Math.min(before, queue.alvarix$getQueuedPresses()));
    }

    private static void cancelContext() {
        // PlacementHooks is notified only when there was an input world or a pending placement to
        // drop.
        if (inputWorld != null || pendingPlacementSequence != 0L) PlacementHooks.cancelPendingInput();
        inputWorld = null; pendingPlacementSequence = 0L; invalidateTarget();
        targetCamera = null; targetWorld = null; targetController = null; cachedTarget = null;
    }

    /**
     * A nonzero wheel delta either goes to the inventory's func_70453_c or, when the player's
     * func_175149_v is true, uses only its sign: it moves the HUD overlay opposite to the sign, or
     * changes the capability value by 0.005 per event, clamped to 0..0.2; for example 0.1 with a
     * positive delta becomes 0.105.
     */
    private static void scroll(Minecraft mc, int wheel) {
        if (wheel == 0) return;
        if (!mc.field_71439_g.func_175149_v()) mc.field_71439_g.field_71071_by.func_70453_c(wheel);
        else {
            int direction = wheel < 0 ? -1 : 1;
            if (mc.field_71456_v.func_175187_g().func_175262_a()) mc.field_71456_v.func_175187_g().func_175259_b(-direction);
            else mc.field_71439_g.field_71075_bZ.func_75092_a(MathHelper.func_76131_a(
                    mc.field_71439_g.field_71075_bZ.func_75093_a() + direction * 0.005F, 0.0F, 0.2F));
        }
    }

}
