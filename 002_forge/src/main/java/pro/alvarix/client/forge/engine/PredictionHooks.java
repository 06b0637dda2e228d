/*
 * Keeps a purely visual offset for remote players, predicted by a per-player MotionPrediction.
 * observe feeds received positions into the model, creating the state lazily, and
 * setVelocityObserved resets it. tick advances each model, clips the predicted step against world
 * collision boxes, and stores the offset while shifting the old one into previous*. prepareRender
 * records partialTicks, and translateModel interpolates between the two offsets and applies a GL
 * translation. Entity coordinates and boxes are only read here. The one entity write is the
 * velocity passed through in setVelocityObserved.
 */
package pro.alvarix.client.forge.engine;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.client.entity.EntityOtherPlayerMP;
import net.minecraft.client.network.NetworkPlayerInfo;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.AxisAlignedBB;

public final class PredictionHooks {
    /**
     * Read once from the property, defaulting to true; every hook checks it first.
     */
    public static boolean enabled = Boolean.parseBoolean(System.getProperty("alvarix.prediction.enabled", "true"));

    private PredictionHooks() {}

    public static void observe(EntityOtherPlayerMP player, double x, double y, double z, boolean teleport) {
        if (!enabled || !(player instanceof PredictedPlayerAccess)) return;
        PredictedPlayerAccess access = (PredictedPlayerAccess) player;
        PredictionState state = access.alvarix$getPrediction();
        if (state == null) {
            state = new PredictionState();
            access.alvarix$setPrediction(state);
        }
        // The hurt flag compares against the value kept from the previous call, so it must be
        // computed before previousHurt is updated below.
        state.model.observe(x, y, z, System.nanoTime(), player.field_70122_E, teleport,
                player.field_70737_aN > state.previousHurt, player.field_70123_F);
        if (teleport || state.model.horizonMillis() == 0.0D) state.clearOffsets();
        state.previousHurt = player.field_70737_aN;
    }

    public static void setVelocityObserved(Entity entity, double x, double y, double z) {
        // The velocity is applied first, even when prediction is disabled or there is no state.
        entity.func_70016_h(x, y, z);
        if (!enabled || !(entity instanceof PredictedPlayerAccess)) return;
        PredictionState state = ((PredictedPlayerAccess) entity).alvarix$getPrediction();
        if (state != null) {
            state.model.reset(System.nanoTime(), MotionPrediction.Motion.KNOCKBACK);
            state.clearOffsets();
        }
    }

    public static void tick() {
        if (!enabled) return;
        Minecraft minecraft = Minecraft.func_71410_x();
        if (minecraft.field_71441_e == null || minecraft.field_71439_g == null) return;
        long now = System.nanoTime();
        List<EntityPlayer> players = minecraft.field_71441_e.field_73010_i;
        for (int i = 0; i < players.size(); i++) {
            EntityPlayer entity = players.get(i);
            if (!(entity instanceof PredictedPlayerAccess)) continue;
            PredictionState state = ((PredictedPlayerAccess) entity).alvarix$getPrediction();
            if (state == null) continue;
            // A dead, sleeping or riding player, one farther than 96 blocks (9216 squared), or one
            // newly hurt gets a model reset and no offset.
            if (entity.field_70128_L || entity.func_70608_bn() || entity.func_70115_ae()
                    || entity.func_70068_e(minecraft.field_71439_g) > 96.0D * 96.0D
                    || entity.field_70737_aN > state.previousHurt) {
                state.model.reset(now, MotionPrediction.Motion.CORRECTION);
                state.clearOffsets();
                continue;
            }
            // Updated only on the non-reset path; on the reset path previousHurt stays at the
            // older value.
            state.previousHurt = entity.field_70737_aN;
            state.model.predict(now);
            double x = state.model.x();
            // A player on the ground gets no vertical offset.
            double y = entity.field_70122_E ? 0.0D : state.model.y();
            double z = state.model.z();
            // Shifted before any clearing, so interpolation runs from the last shown offset toward
            // the new one.
            state.previousX = state.x;
            state.previousY = state.y;
            state.previousZ = state.z;
            if (x == 0.0D && y == 0.0D && z == 0.0D) { state.clearOffsets(); continue; }
            AxisAlignedBB current = entity.func_174813_aQ();
            // Test from the logical AABB, widened back to the last tick position.
            AxisAlignedBB prediction = current.func_111270_a(current.func_72317_d(entity.field_70142_S - entity.field_70165_t,
                    entity.field_70137_T - entity.field_70163_u, entity.field_70136_U - entity.field_70161_v));
            if (EngineCounters.ENABLED) EngineCounters.collisionQueries++;
            List<AxisAlignedBB> collisions = minecraft.field_71441_e.func_72945_a(entity,
                    prediction.func_72321_a(x, y, z));
            double allowedY = y;
            double allowedX = x;
            double allowedZ = z;
            // Clipped in y, x, z order, with each axis tested against the box already moved on the
            // earlier axes. For example, a predicted z of 0.3 with a wall 0.1 away gives allowedZ
            // = 0.1.
            for (int j = 0; j < collisions.size(); j++) allowedY = collisions.get(j).func_72323_b(prediction, allowedY);
            prediction = prediction.func_72317_d(0.0D, allowedY, 0.0D);
            for (int j = 0; j < collisions.size(); j++) allowedX = collisions.get(j).func_72316_a(prediction, allowedX);
            prediction = prediction.func_72317_d(allowedX, 0.0D, 0.0D);
            for (int j = 0; j < collisions.size(); j++) allowedZ = collisions.get(j).func_72322_c(prediction, allowedZ);
            // Any clipping beyond 1e-7 discards the whole offset rather than keeping a shortened
            // one.
            if (Math.abs(x - allowedX) + Math.abs(y - allowedY) + Math.abs(z - allowedZ) > 1.0e-7D) {
                // Predicted movement runs into a solid box: drop the visual offset.
                state.model.collisionClamp();
                state.clearOffsets();
            } else {
                state.x = x;
                state.y = y;
                state.z = z;
            }
        }
    }

    public static void prepareRender(AbstractClientPlayer player, float partialTicks) {
        if (enabled && player instanceof PredictedPlayerAccess) {
            PredictionState state = ((PredictedPlayerAccess) player).alvarix$getPrediction();
            // Clamped into [0, 1] so that translateModel never extrapolates past either offset.
            if (state != null) state.partialTicks = Math.max(0.0F, Math.min(1.0F, partialTicks));
        }
    }

    public static void translateModel(AbstractClientPlayer player) {
        if (!enabled || !(player instanceof PredictedPlayerAccess)) return;
        PredictionState state = ((PredictedPlayerAccess) player).alvarix$getPrediction();
        if (state == null) return;
        double partial = state.partialTicks;
        // Linear interpolation: previousX 0.1, x 0.3 and partial 0.5 give 0.2.
        double x = state.previousX + (state.x - state.previousX) * partial;
        double y = state.previousY + (state.y - state.previousY) * partial;
        double z = state.previousZ + (state.z - state.previousZ) * partial;
        // A zero offset skips the translation and is not counted.
        if (x != 0.0D || y != 0.0D || z != 0.0D) {
            GlStateManager.func_179137_b(x, y, z);
            if (EngineCounters.ENABLED) EngineCounters.predictedModels++;
        }
    }

    /**
     * Debug text for one player. remoteRttMs is -1 when there is no connection or no
     * NetworkPlayerInfo for that player.
     */
    public static String describe(EntityPlayer player) {
        if (!(player instanceof PredictedPlayerAccess)) return "No remote prediction state";
        PredictionState state = ((PredictedPlayerAccess) player).alvarix$getPrediction();
        if (state == null) return "Waiting for remote observations";
        Minecraft minecraft = Minecraft.func_71410_x();
        NetworkPlayerInfo info = minecraft.func_147114_u() == null ? null
                : minecraft.func_147114_u().func_175102_a(player.func_110124_au());
        double partial = state.partialTicks;
        return "real=" + player.field_70165_t + ',' + player.field_70163_u + ',' + player.field_70161_v + " predictedOffset="
                + state.x + ',' + state.y + ',' + state.z + " renderedOffset="
                + (state.previousX + (state.x - state.previousX) * partial) + ','
                + (state.previousY + (state.y - state.previousY) * partial) + ','
                + (state.previousZ + (state.z - state.previousZ) * partial)
                + " confidence=" + state.model.confidence() + " horizonMs=" + state.model.horizonMillis()
                + " jitterMs=" + state.model.jitterMillis() + " errorBlocks=" + state.model.error()
                + " remoteRttMs=" + (info == null ? -1 : info.func_178853_c())
                + " motion=" + state.model.motion();
    }
}
