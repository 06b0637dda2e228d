/*
 * Development-only functional check of PredictionHooks, refused unless the property is set and the
 * func_71356_B, func_71401_C and connection conditions hold. It adds a remote-player dummy with
 * its own PredictionState under entity id -20000. It feeds the model a steady run along +z and
 * then checks four things: tick's collision rejection, that logical coordinates and the box object
 * are unchanged, the velocity reset and the teleport reset. The dummy is removed in a finally
 * block whatever the outcome.
 */
package pro.alvarix.client.forge.engine;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityOtherPlayerMP;
import net.minecraft.util.AxisAlignedBB;

public final class PredictionFunctionalValidation {
    private PredictionFunctionalValidation() {}

    public static void verify() {
        Minecraft minecraft = Minecraft.func_71410_x();
        if (!Boolean.getBoolean("alvarix.development.functional") || !minecraft.func_71356_B()
                || minecraft.func_71401_C() == null
                || minecraft.func_71401_C().func_71344_c()
                || !minecraft.func_147114_u().func_147298_b().func_150731_c()) {
            throw new IllegalStateException("Prediction fixture refused outside private integrated world");
        }
        EntityOtherPlayerMP dummy = new EntityOtherPlayerMP(minecraft.field_71441_e,
                new GameProfile(UUID.nameUUIDFromBytes(new byte[] {83, 80, 65, 82, 83}), "PredictionTest"));
        // Setting the previous-tick fields equal to the position makes tick's widened box no
        // larger than the current box.
        dummy.func_70107_b(-5.0D, 4.0D, 13.6D);
        dummy.field_70142_S = dummy.field_70165_t;
        dummy.field_70137_T = dummy.field_70163_u;
        dummy.field_70136_U = dummy.field_70161_v;
        dummy.field_70122_E = true;
        PredictionState state = new PredictionState();
        ((PredictedPlayerAccess) dummy).alvarix$setPrediction(state);
        minecraft.field_71441_e.func_73027_a(-20_000, dummy);
        try {
            long now = System.nanoTime();
            // 20 samples with z running from 9.8 to 13.6 in 0.2 steps, 50 ms apart and ending at
            // now. i = 0 is stamped now - 950 ms, and i = 19 is at z = 13.6, matching the dummy's
            // position, which is 4 blocks per second.
            for (int i = 0; i < 20; i++) {
                state.model.observe(-5.0D, 4.0D, 9.8D + i * 0.2D,
                        now - (19 - i) * 50_000_000L, true, false, false, false);
            }
            // Precondition: without a forward z offset, the collision check below would pass
            // without testing anything.
            if (state.model.z() <= 0.1D) throw new IllegalStateException("Wall test has no predicted motion");
            AxisAlignedBB real = dummy.func_174813_aQ();
            PredictionHooks.tick();
            if (state.x != 0.0D || state.y != 0.0D || state.z != 0.0D
                    || state.model.motion() != MotionPrediction.Motion.COLLISION) {
                throw new IllegalStateException("Predicted model was not rejected at solid wall");
            }
            // Exact equality for the coordinates, and reference identity for the box, since tick
            // must neither move the entity nor replace its AABB.
            if (dummy.field_70165_t != -5.0D || dummy.field_70163_u != 4.0D || dummy.field_70161_v != 13.6D
                    || dummy.func_174813_aQ() != real) {
                throw new IllegalStateException("Visual predictor mutated logical coordinates/AABB");
            }
            // Non-zero offsets are seeded so that the reset is observable.
            state.previousX = 0.1D;
            state.x = 0.1D;
            PredictionHooks.setVelocityObserved(dummy, 0.1D, 0.4D, 0.0D);
            if (state.x != 0.0D || state.previousX != 0.0D
                    || state.model.motion() != MotionPrediction.Motion.KNOCKBACK) {
                throw new IllegalStateException("Velocity observation did not clear prediction");
            }
            // The real velocity must still be applied through func_70016_h.
            if (dummy.field_70159_w != 0.1D || dummy.field_70181_x != 0.4D || dummy.field_70179_y != 0.0D) {
                throw new IllegalStateException("Original velocity update changed");
            }
            state.previousX = 0.1D;
            state.x = 0.1D;
            // Expected to reach a path that clears the offsets and leaves horizonMillis at 0.
            dummy.func_180426_a(-6.0D, 4.0D, 13.6D, 180.0F, 0.0F, 3, true);
            if (state.x != 0.0D || state.previousX != 0.0D || state.model.horizonMillis() != 0.0D) {
                throw new IllegalStateException("Teleport did not reset visual prediction");
            }
            System.out.println("[Alvarix Functional] Prediction: real wall clamp, logical/AABB invariant, "
                    + "velocity and teleport resets PASS");
        } finally {
            minecraft.field_71441_e.func_73028_b(-20_000);
        }
    }
}
