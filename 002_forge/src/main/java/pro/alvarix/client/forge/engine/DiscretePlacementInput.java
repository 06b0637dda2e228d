/*
 * Rate-limits the block placements that vanilla's right click attempts, using one shared
 * DiscreteClickCadence, and then hands control to the original right click through the
 * DiscreteUseAccess cast of Minecraft. Both entry points first call context, which resets the
 * cadence when the world or player object changes, a screen opens or focus is lost. individual
 * drops a block attempt that comes inside the interval and returns without the original right
 * click. held only records the attempt time and always forwards. Non-block attempts always pass
 * straight through, and each block attempt gets a sequence id for PlacementTrace.
 */
package pro.alvarix.client.forge.engine;

import net.minecraft.client.Minecraft;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.util.MovingObjectPosition;

import pro.alvarix.client.forge.diagnostics.PlacementTrace;

/**
 * Cadence for non-attack block attempts emitted by vanilla.
 * Menu/disconnect state clears all input continuations;
 * a later attempt starts a fresh cadence.
 */
public final class DiscretePlacementInput {
    private static final DiscreteClickCadence cadence = new DiscreteClickCadence();
    /**
     * Interval in nanoseconds, where 50,000,000 ns (50 ms) is one tick.
     */
    private static long interval;
    /**
     * Grows by one for every block attempt, whether it is dropped or dispatched.
     */
    private static long sequence;
    private static Object world;
    private static Object player;

    private DiscretePlacementInput() {}

    public static double ticks() { return interval / 5e7D; }

    public static void setTicks(double value) {
        if (!Double.isFinite(value)) throw new IllegalArgumentException("Invalid interval");
        // Clamps to 0–4 ticks, so 2.5 gives 125,000,000 ns and 9 gives 200,000,000 ns. The reset
        // stops a spacing started under the old interval from carrying over.
        interval = (long) (Math.max(0, Math.min(4, value)) * 5e7D);
        cadence.reset();
    }

    public static void tickContext() {
        context(Minecraft.func_71410_x());
    }

    private static void context(Minecraft mc) {
        // Reference comparison, so a new world or player object counts as a change even if the old
        // one was never cleared. An open screen or an unfocused window resets the cadence on every
        // call.
        if (world != mc.field_71441_e || player != mc.field_71439_g
                || mc.field_71462_r != null || !mc.field_71415_G) {
            cadence.reset();
            world = mc.field_71441_e;
            player = mc.field_71439_g;
        }
    }

    private static boolean blockAttempt(Minecraft mc) {
        // A true func_71039_bw on the player also excludes the attempt. Only an ItemBlock in hand
        // aimed at a block hit counts.
        if (mc.field_71441_e == null || mc.field_71439_g == null || mc.field_71462_r != null
                || !mc.field_71415_G || mc.field_71439_g.func_71039_bw()) return false;
        ItemStack stack = mc.field_71439_g.func_70694_bm();
        return stack != null && stack.func_77973_b() instanceof ItemBlock
                && mc.field_71476_x != null
                && mc.field_71476_x.field_72313_a == MovingObjectPosition.MovingObjectType.BLOCK;
    }

    public static void individual(Minecraft mc) {
        context(mc);
        if (blockAttempt(mc)) {
            long now = System.nanoTime();
            long id = ++sequence;
            // When the cadence refuses, the trace gets the interval in ms and the remaining time.
            // The method then returns early, so vanilla's right click does not run for this
            // attempt.
            if (!cadence.accept(now, interval)) {
                PlacementTrace.individualDropped((int) (interval / 1_000_000L),
                        cadence.remaining(now, interval), id);
                return;
            }
            PlacementTrace.useDispatch((int) (interval / 1_000_000L), "vanilla-tick-individual", id);
        }
        ((DiscreteUseAccess) mc).alvarix$originalRightClick();
    }

    public static void held(Minecraft mc) {
        context(mc);
        if (blockAttempt(mc)) {
            cadence.record(System.nanoTime());
            PlacementTrace.useDispatch((int) (interval / 1_000_000L), "vanilla-tick-held-4", ++sequence);
        }
        ((DiscreteUseAccess) mc).alvarix$originalRightClick();
    }
}
