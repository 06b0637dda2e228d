// Stand-in for Patcher's entity culling: club.sk1er.patcher.util.world.render.culling.EntityCulling, with the render tick handler and checkEntity that 002_forge patches; written from its callers.
package club.sk1er.patcher.util.world.render.culling;

import club.sk1er.patcher.config.PatcherConfig;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/** Entities that blocks hide from the view are not drawn while entityCulling is on. */
public class EntityCulling {
    /** What the last look found hidden. */
    private static final Set<Entity> hidden = Collections.newSetFromMap(new WeakHashMap<>());

    /** At the end of a frame the view looks again: an entity is hidden when blocks stand between the eyes and both its middle and its top. */
    @SubscribeEvent
    public void renderTickEvent(TickEvent.RenderTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        hidden.clear();
        Minecraft mc = Minecraft.func_71410_x();
        World world = mc.field_71441_e;
        Entity viewer = mc.func_175606_aa();
        if (world == null || viewer == null) return;
        Vec3 eyes = viewer.func_174824_e(1.0F);
        for (Entity entity : world.field_72996_f) {
            AxisAlignedBB box = entity.func_174813_aQ();
            double x = (box.field_72340_a + box.field_72336_d) / 2.0D, z = (box.field_72339_c + box.field_72334_f) / 2.0D;
            if (entity != viewer && world.func_147447_a(eyes, new Vec3(x, (box.field_72338_b + box.field_72337_e) / 2.0D, z), false, true, false) != null
                    && world.func_147447_a(eyes, new Vec3(x, box.field_72337_e, z), false, true, false) != null) hidden.add(entity);
        }
    }

    /** True when the entity is not to be drawn. */
    public static boolean checkEntity(Entity entity) {
        return PatcherConfig.entityCulling && hidden.contains(entity);
    }

    /** Asked before each living entity is drawn. */
    @SubscribeEvent
    public void renderLiving(RenderLivingEvent.Pre event) {
        if (checkEntity(event.entity)) event.setCanceled(true);
    }
}
