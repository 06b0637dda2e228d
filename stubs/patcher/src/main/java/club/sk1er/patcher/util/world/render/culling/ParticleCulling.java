// Stand-in for Patcher's particle culling: club.sk1er.patcher.util.world.render.culling.ParticleCulling, with the shouldRender that 002_forge patches; written from its callers.
package club.sk1er.patcher.util.world.render.culling;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.EntityFX;
import net.minecraft.entity.Entity;
import net.minecraft.util.Vec3;

public class ParticleCulling {
    /** Asked of each particle before the particles are drawn (Patcher's transformer puts the question there): only one in front of the eyes is drawn. */
    public static boolean shouldRender(EntityFX particle) {
        Entity viewer = Minecraft.func_71410_x().func_175606_aa();
        if (viewer == null) return true;
        Vec3 eyes = viewer.func_174824_e(1.0F), look = viewer.func_70676_i(1.0F);
        return (particle.field_70165_t - eyes.field_72450_a) * look.field_72450_a + (particle.field_70163_u - eyes.field_72448_b) * look.field_72448_b
                + (particle.field_70161_v - eyes.field_72449_c) * look.field_72449_c >= 0.0D;
    }
}
