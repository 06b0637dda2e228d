/*
 * Replaces crit and enchanted-crit bursts with configurable ones. With always-sharpness on, it
 * adds a sharpness burst to each attack made by the local player. The attack handler is registered
 * only while the module is enabled; it spawns that burst and records the tick and target. emit
 * stands in for the renderer's own emission and drops a CRIT_MAGIC emission matching that record,
 * so one hit gives one sharpness burst. Other particle types, or a missing or disabled instance,
 * go straight to the renderer.
 */
package pro.alvarix.client.forge.visual;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.EffectRenderer;
import net.minecraft.client.particle.EntityFX;
import net.minecraft.entity.Entity;
import net.minecraft.util.EnumParticleTypes;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import pro.alvarix.client.core.module.Module;
import pro.alvarix.client.core.module.ModuleCategory;
import pro.alvarix.client.core.value.BooleanValue;
import pro.alvarix.client.core.value.ColorValue;
import pro.alvarix.client.core.value.NumberValue;

public final class ParticleChangerModule extends Module {
    /**
     * Set by the constructor and read by the static emit, so only the most recently built instance
     * takes effect.
     */
    private static ParticleChangerModule instance;
    private static final int[] NO_ARGS = new int[0];
    private final Random random = new Random();
    private final BooleanValue always = registerValue(new BooleanValue("always-sharpness", "Always sharpness", true));
    private final BooleanValue sharp = registerValue(new BooleanValue("show-sharpness", "Sharpness particles", true));
    private final BooleanValue crit = registerValue(new BooleanValue("show-critical", "Critical particles", true));
    private final NumberValue sharpCount = registerValue(new NumberValue("sharpness-multiplier", "Sharpness multiplier", 1D, 0D, 15D, 1D));
    private final NumberValue critCount = registerValue(new NumberValue("critical-multiplier", "Critical multiplier", 1D, 0D, 15D, 1D));
    private final NumberValue sharpSize = registerValue(new NumberValue("sharpness-size", "Sharpness size", 1D, 0.2D, 3D, 0.1D));
    private final NumberValue critSize = registerValue(new NumberValue("critical-size", "Critical size", 1D, 0.2D, 3D, 0.1D));
    private final BooleanValue tintSharp = registerValue(new BooleanValue("tint-sharpness", "Custom sharpness color", true));
    private final BooleanValue tintCrit = registerValue(new BooleanValue("tint-critical", "Custom critical color", false));
    private final ColorValue sharpColor = registerValue(new ColorValue("sharpness-color", "Sharpness color", 0xFF8FFFE1));
    private final ColorValue critColor = registerValue(new ColorValue("critical-color", "Critical color", 0xFFFFFFFF));
    private final NumberValue budget = registerValue(new NumberValue("particle-budget", "Maximum particles per burst", 128D, 16D, 240D, 16D));
    /**
     * With these sentinel values, no emission matches the record before the first attack.
     */
    private int lastAttackTick = Integer.MIN_VALUE;
    private int lastEntityId = Integer.MIN_VALUE;

    public ParticleChangerModule() {
        super("particle-changer", "Particles", "Sharpness en cada intento de golpe, incluso sin encantamiento. Es visual: no confirma daño del servidor. Color, opacidad, rainbow, tamaño y cantidad independientes.", ModuleCategory.VISUAL, true, 0);
        instance = this;
    }

    @Override
    protected void onEnable() { MinecraftForge.EVENT_BUS.register(this); }
    @Override
    protected void onDisable() { MinecraftForge.EVENT_BUS.unregister(this); lastEntityId = Integer.MIN_VALUE; lastAttackTick = Integer.MIN_VALUE; }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void attack(AttackEntityEvent e) {
        Minecraft mc = Minecraft.func_71410_x();
        // Returns early when always-sharpness is off, the attacker is not the local player, or
        // there is no world or target.
        if (!always.get() || e.entityPlayer != mc.field_71439_g || mc.field_71441_e == null || e.target == null || mc.field_71442_b.func_178887_k()) return;
        lastAttackTick = mc.field_71439_g.field_70173_aa; lastEntityId = e.target.func_145782_y(); burst(mc.field_71452_i, e.target, true);
    }

    public static void emit(EffectRenderer renderer, Entity entity, EnumParticleTypes type) {
        ParticleChangerModule m = instance;
        // Anything other than CRIT or CRIT_MAGIC uses the vanilla emission unchanged.
        if (m == null || !m.enabled() || type != EnumParticleTypes.CRIT && type != EnumParticleTypes.CRIT_MAGIC) {
            renderer.func_178926_a(entity, type); return;
        }
        Minecraft mc = Minecraft.func_71410_x(); boolean enchanted = type == EnumParticleTypes.CRIT_MAGIC;
        // The attack handler already produced this tick's sharpness burst for the same target
        if (enchanted && m.always.get() && mc.field_71439_g != null && m.lastAttackTick == mc.field_71439_g.field_70173_aa && m.lastEntityId == entity.func_145782_y()) return;
        m.burst(renderer, entity, enchanted);
    }

    private void burst(EffectRenderer renderer, Entity target, boolean enchanted) {
        if (renderer == null || !(enchanted ? sharp.get() : crit.get())) return;
        // The count is 16 times the multiplier, capped by the budget. A multiplier of 3 gives 48;
        // 15 gives 240, capped to 128 by the default budget; 0 spawns nothing.
        int count = Math.min((int) budget.get(), 16 * (int) (enchanted ? sharpCount.get() : critCount.get()));
        int color = (enchanted ? sharpColor : critColor).get();
        boolean tint = enchanted ? tintSharp.get() : tintCrit.get();
        float size = (float) (enchanted ? sharpSize.get() : critSize.get());
        int type = (enchanted ? EnumParticleTypes.CRIT_MAGIC : EnumParticleTypes.CRIT).func_179348_c();
        for (int n = 0; n < count; n++) {
            // Offsets are centred on the target across its width and spread up its height.
            // Horizontal speed is 0.3 of the offset so particles drift outward, and upward speed
            // is 0.08 to 0.16.
            double x = (random.nextDouble() - 0.5D) * target.field_70130_N;
            double y = random.nextDouble() * target.field_70131_O;
            double z = (random.nextDouble() - 0.5D) * target.field_70130_N;
            EntityFX fx = renderer.func_178927_a(type, target.field_70165_t + x, target.field_70163_u + y, target.field_70161_v + z, x * 0.3D, 0.08D + random.nextDouble() * 0.08D, z * 0.3D, NO_ARGS);
            // The renderer may return null, which is skipped. The colour is read as ARGB:
            // 0x80FF0000 gives red 1.0, green 0, blue 0 and alpha 128/255, about 0.5. The unsigned
            // shift keeps alpha from turning negative.
            if (fx != null) { fx.func_70541_f(size); if (tint) { fx.func_70538_b((color >> 16 & 0xFF) / 255F, (color >> 8 & 0xFF) / 255F, (color & 0xFF) / 255F); fx.func_82338_g((color >>> 24) / 255F); } }
        }
    }
}
