/*
 * Development check, enabled only when both system properties are set, that one real right click
 * yields one dispatch and one placed block. arm aims the player down and resets the counts.
 * physicalPress records the first press and the expected block position and type. dispatched
 * counts dispatches. tick, called repeatedly, waits one second and then asks the integrated
 * server's world for the block at that position. The client thread compares the result with the
 * client world, presses and dispatches, and status records the outcome in a properties file.
 */
package pro.alvarix.client.forge.engine;

import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.minecraft.block.Block;
import net.minecraft.client.Minecraft;
import net.minecraft.item.ItemBlock;
import net.minecraft.util.BlockPos;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.world.WorldServer;

/**
 * Development check that one physical right click dispatches and places exactly
 * one block. The check does not synthesize input.
 */
public final class PhysicalPlacementValidation {
    public static final boolean ENABLED = Boolean.getBoolean("alvarix.development.placementCheck")
            && Boolean.getBoolean("alvarix.development.functional");

    private static boolean armed;
    private static boolean checking;
    private static int presses;
    private static int dispatches;
    private static long pressedAt;
    private static BlockPos expected;
    private static Block expectedBlock;
    private static Block previousBlock;
    private static volatile boolean serverDone;
    private static volatile boolean serverMatches;

    public static void arm() {
        if (!ENABLED) return;
        Minecraft mc = Minecraft.func_71410_x();
        // Throws unless single-player with an integrated server whose func_71344_c is false.
        if (!mc.func_71356_B() || mc.func_71401_C() == null || mc.func_71401_C().func_71344_c()) {
            throw new IllegalStateException("Physical placement checker requires a private integrated world");
        }
        // Look down so the crosshair targets a floor face, then refresh the hit result.
        mc.field_71439_g.field_70125_A = 70.0F;
        mc.field_71460_t.func_78473_a(1.0F);
        // Clears earlier counts and flags so a re-arm starts a fresh check.
        armed = true;
        presses = dispatches = 0;
        pressedAt = 0L;
        checking = serverDone = false;
        status("waiting", "Aim prepared at legal floor face. One physical RMB is required; checker will not generate it.");
        mc.field_71439_g.func_145747_a(
                new ChatComponentText(
                        "Alvarix: haz UN clic derecho f\u00edsico para validar Placement Assist. No hace falta moverte."));
    }

    public static void physicalPress(Minecraft mc) {
        if (!ENABLED || !armed) return;
        presses++;
        // Every press is counted, but only the first records a target. Any extra press later fails
        // the presses == 1 test.
        if (pressedAt != 0L) return;
        pressedAt = System.nanoTime();
        MovingObjectPosition ray = mc.field_71476_x;
        if (ray == null || ray.field_72313_a != MovingObjectPosition.MovingObjectType.BLOCK
                || mc.field_71439_g.func_70694_bm() == null
                || !(mc.field_71439_g.func_70694_bm().func_77973_b() instanceof ItemBlock)) {
            status("failed", "The physical click did not target a block with ItemBlock selected");
            armed = false;
            return;
        }
        // The block position next to the hit face, where the placed block should land.
        expected = ray.func_178782_a().func_177972_a(ray.field_178784_b);
        expectedBlock = ((ItemBlock) mc.field_71439_g.func_70694_bm().func_77973_b()).func_179223_d();
        // Recorded so the check passes only if the block actually changed.
        previousBlock = mc.field_71441_e.func_180495_p(expected).func_177230_c();
    }

    public static void dispatched() {
        if (ENABLED && armed) dispatches++;
    }

    public static void tick() {
        if (!ENABLED || !armed || pressedAt == 0L) return;
        Minecraft mc = Minecraft.func_71410_x();
        if (!mc.func_71356_B() || mc.func_71401_C() == null || mc.field_71441_e == null) {
            status("failed", "World changed during click check");
            armed = false;
            return;
        }
        // After one second, schedules a read of dimension 0 on the integrated server. The volatile
        // flags carry the answer back to this thread, and checking stops a second request.
        if (!checking && System.nanoTime() - pressedAt > 1_000_000_000L) {
            checking = true;
            BlockPos target = expected;
            Block block = expectedBlock;
            WorldServer world = mc.func_71401_C().func_71218_a(0);
            mc.func_71401_C().func_152344_a(new Runnable() {
                public void run() {
                    serverMatches = world.func_180495_p(target).func_177230_c() == block;
                    serverDone = true;
                }
            });
        }
        if (serverDone) {
            // Passes only with exactly one press and one dispatch, a change from the previous
            // block, and the expected block in both the server world and the client world.
            boolean pass = presses == 1 && dispatches == 1 && previousBlock != expectedBlock
                    && serverMatches && mc.field_71441_e.func_180495_p(expected).func_177230_c() == expectedBlock;
            status(pass ? "passed" : "failed",
                    "physicalPresses=" + presses + "; logicalDispatches=" + dispatches
                            + "; serverBlockMatches=" + serverMatches + "; no generated input");
            armed = false;
        }
    }

    /**
     * Overwrites the status file on each call. Any write failure is rethrown as an
     * IllegalStateException.
     */
    private static void status(String result, String detail) {
        try {
            Minecraft mc = Minecraft.func_71410_x();
            String pid = ManagementFactory.getRuntimeMXBean().getName().split("@")[0];
            Files.write(mc.field_71412_D.toPath().resolve("alvarix-client/physical-placement-status.properties"),
                    ("status=" + result + "\npid=" + pid + "\nmessage=" + detail + "\n")
                            .getBytes(StandardCharsets.UTF_8));
            System.out.println("[Alvarix physical placement] " + result + ": " + detail);
        } catch (Exception error) {
            throw new IllegalStateException("Cannot record physical placement check", error);
        }
    }
}
