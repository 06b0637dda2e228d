/*
 * Decides for each entity whether a GPU occlusion query may hide it, and answers false in any
 * uncertain case. tick tracks camera yaw and pitch. A turn above 12 degrees since the last tick, a
 * world change or a first sample opens a 250 ms window in which mayQuery refuses every entity.
 * mayQuery also refuses entities whose field_70173_aa is below 20 and entities from another world.
 * For players, it refuses the local player, players with field_70737_aN above zero or
 * field_70123_F set, and any player within 48 blocks. Refusals are counted through bypass when
 * EngineCounters is enabled.
 */
package pro.alvarix.client.forge.engine;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;

/** Client-side occlusion safety policy. */
public final class VisibilityPolicy {
    /**
     * The squared limit, 2304, is compared with squared distance, so no square root is needed.
     */
    public static final double PROTECTED_PLAYER_DISTANCE_SQUARED = 48.0 * 48.0;
    private static final long TURN_GRACE_NANOS = 250_000_000L;

    private static long protectUntil;
    private static boolean turnProtected;
    private static float lastYaw;
    private static float lastPitch;
    private static Object lastWorld;
    private static boolean initialized;

    private VisibilityPolicy() {}

    public static void tick() {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null || mc.field_71441_e == null) {
            initialized = false;
            turnProtected = false;
            lastWorld = null;
            return;
        }

        long now = System.nanoTime();
        float yaw = mc.field_71439_g.field_70177_z;
        float pitch = mc.field_71439_g.field_70125_A;
        float turn = Math.abs(wrapDegrees(yaw - lastYaw)) + Math.abs(pitch - lastPitch);
        // Example: yaw moving from 350 to 5 wraps -345 to 15, which is above 12, so the grace
        // window restarts.
        if (!initialized || lastWorld != mc.field_71441_e || turn > 12f) protectUntil = now + TURN_GRACE_NANOS;
        turnProtected = now < protectUntil;
        initialized = true;
        lastWorld = mc.field_71441_e;
        lastYaw = yaw;
        lastPitch = pitch;
    }

    /** True when GPU occlusion may be used without risking suppression of visible combatants. */
    public static boolean mayQuery(Entity entity) {
        if (EngineCounters.ENABLED) EngineCounters.occlusionConsidered++;
        if (!initialized || entity == null || turnProtected || entity.field_70173_aa < 20) return bypass();
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null || entity.field_70170_p != mc.field_71441_e) return bypass();
        if (entity instanceof EntityPlayer) {
            EntityPlayer player = (EntityPlayer) entity;
            if (player == mc.field_71439_g || player.field_70737_aN > 0 || player.field_70123_F
                    || player.func_70068_e(mc.field_71439_g) <= PROTECTED_PLAYER_DISTANCE_SQUARED) return bypass();
        }
        return true;
    }

    private static boolean bypass() {
        if (EngineCounters.ENABLED) EngineCounters.conservativeBypasses++;
        return false;
    }

    /**
     * Maps an angle into [-180, 180). For example, -345 % 360 is -345, which is below -180, so 360
     * is added to give 15.
     */
    private static float wrapDegrees(float value) {
        value %= 360f;
        if (value >= 180f) value -= 360f;
        if (value < -180f) value += 360f;
        return value;
    }
}
