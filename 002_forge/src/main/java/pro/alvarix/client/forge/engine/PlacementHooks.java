/*
 * Decides whether a right-click with a held ItemBlock may go through, and retries a physical click
 * whose first ray missed by using a nearby legal block hit instead. physicalRmb records each press
 * accepted by the PhysicalClickGate and snapshots the world, stack, slot, position and rotation at
 * that moment. beforeRightClick then lets the caller's own handling run for an exact non-miss hit,
 * holds the click back, or marks it deferred so that tick can retry it while the snapshot still
 * matches. dispatch briefly swaps field_71476_x for the candidate and sets originalDispatch, so
 * the re-entrant beforeRightClick returns false. It restores both in a finally block. All state is
 * static and shared by these entry points.
 */
package pro.alvarix.client.forge.engine;

import net.minecraft.client.Minecraft;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Vec3;

import pro.alvarix.client.forge.diagnostics.PlacementTrace;

public final class PlacementHooks {
    /**
     * Clamped into 0..1 from the system property, with a default of 1; for example 5 becomes 1 and
     * -3 becomes 0. Only 1 passes eligible, so 0 turns every hook here into a pass-through.
     */
    public static int level = Math.max(0, Math.min(1, Integer.getInteger("alvarix.placement.level", 1)));
    /**
     * 60,000,000 ns is 60 ms, handed to the PhysicalClickGate constructor.
     */
    public static final long GRACE_NANOS = 60_000_000L;
    /**
     * Length in blocks of the sideways and upward nudges that candidate adds to the end of its
     * four offset rays.
     */
    public static final double EDGE_MARGIN = 0.025D;
    private static final PhysicalClickGate gate = new PhysicalClickGate(GRACE_NANOS);
    /**
     * The click* fields are a snapshot taken only when gate.press accepts a press.
     * sameClickContext compares world, stack and slot by identity, and tick compares position and
     * rotation against limits.
     */
    private static Object clickWorld;
    private static ItemStack clickStack;
    private static int clickSlot;
    private static double clickX;
    private static double clickY;
    private static double clickZ;
    private static float clickYaw;
    private static float clickPitch;
    /**
     * True while a click whose exact ray missed is still waiting for a legal candidate. tick does
     * nothing for placement unless it is set.
     */
    private static boolean deferred;
    /**
     * True only inside dispatch's try block, which marks the nested right-click as one this class
     * started.
     */
    private static boolean originalDispatch;

    private PlacementHooks() {
    }

    public static boolean isAssistedDispatch() {
        return originalDispatch;
    }

    public static boolean hasPendingAssistance() {
        return deferred;
    }

    /**
     * Keeps the snapshot, so a later accepted press simply overwrites it. cancelPendingInput below
     * also resets the gate and drops the world and stack references.
     */
    public static void cancelPendingAssistance() {
        gate.cancel();
        deferred = false;
    }

    public static void cancelPendingInput() {
        gate.reset();
        deferred = false;
        clickWorld = null;
        clickStack = null;
        AlvarixModernInputPipeline.resetPlacementClickSpacing();
    }

    /**
     * A release only goes to gate.release. A press when not eligible resets the gate. A press the
     * gate rejects leaves the earlier snapshot untouched.
     */
    public static void physicalRmb(boolean down) {
        Minecraft minecraft = Minecraft.func_71410_x();
        if (!down) {
            gate.release();
            return;
        }
        if (!eligible(minecraft)) {
            gate.reset();
            deferred = false;
            return;
        }
        long now = System.nanoTime();
        if (!gate.press(now)) {
            return;
        }
        if (PhysicalPlacementValidation.ENABLED) {
            PhysicalPlacementValidation.physicalPress(minecraft);
        }
        // Cleared so that a miss from an earlier press is not retried against the new snapshot.
        deferred = false;
        clickWorld = minecraft.field_71441_e;
        clickStack = minecraft.field_71439_g.func_70694_bm();
        clickSlot = minecraft.field_71439_g.field_71071_by.field_70461_c;
        clickX = minecraft.field_71439_g.field_70165_t;
        clickY = minecraft.field_71439_g.field_70163_u;
        clickZ = minecraft.field_71439_g.field_70161_v;
        clickYaw = minecraft.field_71439_g.field_70177_z;
        clickPitch = minecraft.field_71439_g.field_70125_A;
    }

    /**
     * Returns false when the caller's own right-click handling should proceed. It returns true
     * when the click is held back or has already been handled here through dispatch.
     */
    public static boolean beforeRightClick(Minecraft minecraft) {
        // Re-entry from dispatch: the candidate is already in field_71476_x, so the caller
        // proceeds.
        if (originalDispatch) return false;
        if (!eligible(minecraft)) {
            gate.cancel();
            deferred = false;
            return false;
        }
        long now = System.nanoTime();
        // With no press available from the gate, the call is held back; verifyNoPhysicalClick
        // relies on this for calls that had no click or were repeated.
        if (!gate.available(now)) {
            return true;
        }
        // The world, stack object or slot changed since the press, so the click is dropped instead
        // of being applied to something else.
        if (!sameClickContext(minecraft)) {
            gate.cancel();
            deferred = false;
            return true;
        }
        MovingObjectPosition exact = minecraft.field_71476_x;
        if (exact != null && exact.field_72313_a != MovingObjectPosition.MovingObjectType.MISS) {
            // An exact hit uses up the press, and the caller then runs with its own unmodified
            // field_71476_x.
            gate.consume(now);
            deferred = false;
            if (EngineCounters.ENABLED) EngineCounters.physicalClickDispatches++;
            if (PhysicalPlacementValidation.ENABLED) PhysicalPlacementValidation.dispatched();
            return false;
        }
        // A physical click whose first pass is a miss is replayed only for interact/place.
        deferred = true;
        // If no candidate is found yet, deferred stays true and tick keeps retrying until the gate
        // stops reporting the click as available.
        MovingObjectPosition candidate = candidate(minecraft);
        if (candidate != null) dispatch(minecraft, candidate, now);
        return true;
    }

    public static void tick() {
        Minecraft minecraft = Minecraft.func_71410_x();
        // With field_71462_r set, field_71415_G false or no world, the pending click, the snapshot
        // and the click spacing are all discarded.
        if (minecraft.field_71462_r != null || !minecraft.field_71415_G || minecraft.field_71441_e == null) {
            cancelPendingInput();
            return;
        }
        if (!deferred) return;
        long now = System.nanoTime();
        // Movement is measured in Manhattan distance and rotation as wrapped yaw plus pitch.
        // Moving 0.3 in x and 0.35 in z gives 0.65 > 0.6, which cancels. Turning yaw from 359 to 2
        // gives wrap(-357) = 3, and with 4 degrees of pitch the sum is 7 > 6, which also cancels.
        if (!eligible(minecraft) || !gate.available(now) || !sameClickContext(minecraft)
                || Math.abs(minecraft.field_71439_g.field_70165_t - clickX) + Math.abs(minecraft.field_71439_g.field_70163_u - clickY)
                + Math.abs(minecraft.field_71439_g.field_70161_v - clickZ) > 0.6D
                || Math.abs(wrap(minecraft.field_71439_g.field_70177_z - clickYaw))
                + Math.abs(minecraft.field_71439_g.field_70125_A - clickPitch) > 6.0F) {
            gate.cancel();
            deferred = false;
            return;
        }
        MovingObjectPosition candidate = candidate(minecraft);
        if (candidate != null) dispatch(minecraft, candidate, now);
    }

    /**
     * The stack is compared with ==, so a replacement ItemStack object fails even if it holds the
     * same item.
     */
    private static boolean sameClickContext(Minecraft minecraft) {
        return minecraft.field_71441_e == clickWorld
                && minecraft.field_71439_g.func_70694_bm() == clickStack
                && minecraft.field_71439_g.field_71071_by.field_70461_c == clickSlot;
    }

    /**
     * Development-only negative test. It clears any pending press, calls the original right-click
     * twice, and then requires the dispatch counter to be unchanged and beforeRightClick to hold
     * the click back. It throws unless the property, the func_71356_B/func_71401_C conditions,
     * eligibility and PlacementAccess all hold.
     */
    public static void verifyNoPhysicalClick(Minecraft minecraft) {
        if (!Boolean.getBoolean("alvarix.development.functional") || !minecraft.func_71356_B()
                || minecraft.func_71401_C() == null
                || minecraft.func_71401_C().func_71344_c()
                || !eligible(minecraft) || !(minecraft instanceof PlacementAccess)) {
            throw new IllegalStateException("Placement negative test requires private functional ItemBlock scene");
        }
        gate.reset();
        deferred = false;
        long before = EngineCounters.physicalClickDispatches;
        ((PlacementAccess) minecraft).alvarix$invokeOriginalRightClick();
        ((PlacementAccess) minecraft).alvarix$invokeOriginalRightClick();
        if (EngineCounters.physicalClickDispatches != before || !beforeRightClick(minecraft)) {
            throw new IllegalStateException("Placement occurred without a physical click");
        }
        System.out.println("[Alvarix Functional] Placement: actual handler suppresses no-click/repeated calls");
    }

    /**
     * Every condition must hold, including that the func_151463_i() of field_74313_G equals -99
     * and that the held stack's item is an ItemBlock.
     */
    private static boolean eligible(Minecraft minecraft) {
        return level == 1 && minecraft.field_71439_g != null && minecraft.field_71441_e != null
                && minecraft.field_71442_b != null && minecraft.field_71462_r == null
                && minecraft.field_71415_G
                && minecraft.field_71474_y.field_74313_G.func_151463_i() == -99
                && !minecraft.field_71439_g.func_71039_bw()
                && !minecraft.field_71442_b.func_181040_m()
                && !minecraft.field_71442_b.func_178887_k()
                && minecraft.field_71439_g.func_70694_bm() != null
                && minecraft.field_71439_g.func_70694_bm().func_77973_b() instanceof ItemBlock;
    }

    /**
     * First re-casts the exact ray out to func_78757_d reach. If that ray hits a block that cannot
     * take the placement, no nudged ray is tried. Otherwise four rays with nudged ends are cast,
     * and the legal hit nearest the eyes is returned, or null.
     */
    private static MovingObjectPosition candidate(Minecraft minecraft) {
        Vec3 eyes = minecraft.field_71439_g.func_174824_e(1.0F);
        Vec3 look = minecraft.field_71439_g.func_70676_i(1.0F);
        double reach = minecraft.field_71442_b.func_78757_d();
        Vec3 end = eyes.func_72441_c(look.field_72450_a * reach, look.field_72448_b * reach, look.field_72449_c * reach);
        MovingObjectPosition exact = minecraft.field_71441_e.func_147447_a(eyes, end, false, false, false);
        if (legal(minecraft, exact, eyes, reach)) {
            PlacementTrace.candidate("exact-ray-retry");
            return exact;
        }
        if (exact != null && exact.field_72313_a == MovingObjectPosition.MovingObjectType.BLOCK) {
            return null;
        }
        double horizontal = Math.sqrt(look.field_72450_a * look.field_72450_a + look.field_72449_c * look.field_72449_c);
        // A look that is almost straight up or down has no horizontal part, and the divisions
        // below would blow up.
        if (horizontal < 1.0e-5D) return null;
        // (rx, rz) is horizontal and perpendicular to look. For look = (0, 0, 1), h is 1, so r =
        // (-0.025, 0, 0).
        double rx = -look.field_72449_c / horizontal * EDGE_MARGIN;
        double rz = look.field_72450_a / horizontal * EDGE_MARGIN;
        // The u vector is perpendicular to both look and r, with length EDGE_MARGIN when look has
        // unit length. For look = (0, 0, 1), u = (0, 0.025, 0).
        double ux = -look.field_72450_a * look.field_72448_b / horizontal * EDGE_MARGIN;
        double uy = horizontal * EDGE_MARGIN;
        double uz = -look.field_72449_c * look.field_72448_b / horizontal * EDGE_MARGIN;
        MovingObjectPosition best = null;
        double bestDistance = Double.POSITIVE_INFINITY;
        for (int i = 0; i < 4; i++) {
            double x = i < 2 ? rx : ux;
            double y = i < 2 ? 0.0D : uy;
            double z = i < 2 ? rz : uz;
            // Rays 0 and 1 use +r and -r; rays 2 and 3 use +u and -u.
            double sign = (i & 1) == 0 ? 1.0D : -1.0D;
            MovingObjectPosition hit = minecraft.field_71441_e.func_147447_a(eyes,
                    end.func_72441_c(x * sign, y * sign, z * sign), false, false, false);
            if (legal(minecraft, hit, eyes, reach)) {
                // Squared distance with a strict <, so on a tie the lower ray index wins.
                double distance = eyes.func_72436_e(hit.field_72307_f);
                if (distance < bestDistance) {
                    best = hit;
                    bestDistance = distance;
                    PlacementTrace.candidate("offset-ray-" + i);
                }
            }
        }
        return best;
    }

    /**
     * Needs a BLOCK hit with a face and a hit vector, within squared reach, and a false
     * func_175623_d at the hit position. The held ItemBlock's func_179222_a must also accept that
     * position, face and stack.
     */
    private static boolean legal(Minecraft minecraft, MovingObjectPosition hit, Vec3 eyes, double reach) {
        if (hit == null || hit.field_72313_a != MovingObjectPosition.MovingObjectType.BLOCK
                || hit.field_178784_b == null || hit.field_72307_f == null
                || eyes.func_72436_e(hit.field_72307_f) > reach * reach
                || minecraft.field_71441_e.func_175623_d(hit.func_178782_a())) return false;
        ItemStack stack = minecraft.field_71439_g.func_70694_bm();
        return stack != null && stack.func_77973_b() instanceof ItemBlock
                && ((ItemBlock) stack.func_77973_b()).func_179222_a(minecraft.field_71441_e, hit.func_178782_a(),
                hit.field_178784_b, minecraft.field_71439_g, stack);
    }

    private static void dispatch(Minecraft minecraft, MovingObjectPosition candidate, long now) {
        // If the gate refuses to consume the press, deferred is left as it was.
        if (!(minecraft instanceof PlacementAccess) || !gate.consume(now)) return;
        deferred = false;
        MovingObjectPosition original = minecraft.field_71476_x;
        originalDispatch = true;
        try {
            if (EngineCounters.ENABLED) EngineCounters.physicalClickDispatches++;
            if (PhysicalPlacementValidation.ENABLED) PhysicalPlacementValidation.dispatched();
            minecraft.field_71476_x = candidate;
            ((PlacementAccess) minecraft).alvarix$invokeOriginalRightClick();
        } finally {
            // The finally block restores field_71476_x and clears originalDispatch even if the
            // nested right-click throws.
            minecraft.field_71476_x = original;
            originalDispatch = false;
        }
    }

    /**
     * Maps into [-180, 180): 190 becomes -170 and -190 becomes 170.
     */
    private static float wrap(float degrees) {
        degrees %= 360.0F;
        if (degrees >= 180.0F) degrees -= 360.0F;
        if (degrees < -180.0F) degrees += 360.0F;
        return degrees;
    }
}
