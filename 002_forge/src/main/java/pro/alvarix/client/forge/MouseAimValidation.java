/*
 * A self-check that points the player in eight yaw directions at a pitch of 19 while setting the
 * head fields far from the yaw. For each direction it compares func_70676_i with a vector computed
 * directly from yaw and pitch. It also compares a ray from func_174822_a with a world ray cast
 * along that expected vector. Any mismatch throws IllegalStateException; otherwise it returns a
 * PASS line with the largest vector error. The six saved rotation fields are restored in finally,
 * even after a throw. It dereferences field_71439_g, field_71442_b and field_71441_e without null
 * checks, so all three must be set.
 */
package pro.alvarix.client.forge;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.util.MathHelper;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Vec3;

final class MouseAimValidation {
    static String verify() {
        Minecraft mc = Minecraft.func_71410_x();
        EntityPlayerSP player = mc.field_71439_g;
        float savedYaw = player.field_70177_z;
        float savedPitch = player.field_70125_A;
        float savedHeadYaw = player.field_70759_as;
        float savedPreviousHeadYaw = player.field_70758_at;
        float savedPreviousYaw = player.field_70126_B;
        float savedPreviousPitch = player.field_70127_C;
        double worst = 0.0;
        try {
            // The yaws include values near both sides of 180 and a small angle, so wrap-around and
            // near-zero cases are both covered.
            for (float yaw : new float[] {0.0f, 90.0f, -90.0f, 179.0f, -175.0f, 45.0f, 135.0f, 7.0f}) {
                player.field_70177_z = yaw;
                player.field_70125_A = 19.0f;
                // The head fields sit 70 and 100 degrees away from the yaw. The expected vector
                // uses only yaw and pitch, so any dependence on the head fields shows up as an
                // error.
                player.field_70759_as = yaw - 70.0f;
                player.field_70758_at = yaw - 100.0f;
                Vec3 actual = player.func_70676_i(1.0f);
                // 0.017453292 converts degrees to radians. For yaw 0, sin(-π) is about 0 and
                // cos(-π) is -1, so with the pitch factor -cos(19°) ≈ -0.946 the expected vector
                // is about (0, -0.326, 0.946).
                float expectedX = MathHelper.func_76126_a((-yaw) * 0.017453292f - (float) Math.PI);
                float expectedZ = MathHelper.func_76134_b((-yaw) * 0.017453292f - (float) Math.PI);
                // -19 degrees in radians
                float expectedPitchX = -MathHelper.func_76134_b(-0.33161256f);
                float expectedPitchY = MathHelper.func_76126_a(-0.33161256f);
                Vec3 expected = new Vec3(expectedX * expectedPitchX, expectedPitchY, expectedZ * expectedPitchX);
                double error = actual.func_72438_d(expected);
                worst = Math.max(worst, error);
                // A tolerance of 1e-6 allows only float rounding between the two vectors.
                if (error > 1.0E-6) throw new IllegalStateException("MC-67665 still present: vector error=" + error);
                Vec3 eyes = player.func_174824_e(1.0f);
                double reach = mc.field_71442_b.func_78757_d();
                MovingObjectPosition ray = player.func_174822_a(reach, 1.0f);
                MovingObjectPosition reference = mc.field_71441_e.func_147447_a(eyes,
                        eyes.func_72441_c(expected.field_72450_a * reach, expected.field_72448_b * reach,
                                expected.field_72449_c * reach), false, false, true);
                // The two rays agree only if both are null, or both hit with the same
                // field_72313_a and hit points within 1e-5 of each other.
                if ((ray == null) != (reference == null) || ray != null && (ray.field_72313_a != reference.field_72313_a
                        || ray.field_72307_f.func_72438_d(reference.field_72307_f) > 1.0E-5)) {
                    throw new IllegalStateException("Functional block ray differs from camera vector");
                }
            }
        } finally {
            player.field_70177_z = savedYaw;
            player.field_70125_A = savedPitch;
            player.field_70759_as = savedHeadYaw;
            player.field_70758_at = savedPreviousHeadYaw;
            player.field_70126_B = savedPreviousYaw;
            player.field_70127_C = savedPreviousPitch;
        }
        // The count 8 matches the length of the yaw array above.
        return "PASS: 8 rapid direction/stale-head cases, functional block rays; maxVectorError=" + worst;
    }
}
