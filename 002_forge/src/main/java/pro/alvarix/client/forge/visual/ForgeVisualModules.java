/*
 * Builds the full module list and keeps static references to the modules that work through hooks.
 * Each hook entry point returns the vanilla value, or for eye height the entity's own value,
 * unless its module is active. create must run first to fill the fields; activate then reads the
 * capability properties, switches off modules without one and sets ready. tick forwards only after
 * that. The eye-height path keeps state shared across calls: the world, entity and position it
 * last saw.
 */
package pro.alvarix.client.forge.visual;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;

import pro.alvarix.client.core.module.Module;
import pro.alvarix.client.forge.features.FeatureModules;

public final class ForgeVisualModules {
    private static FovChangerModule fov; private static NoHurtCamModule hurt; private static SoftShiftModule sneak;
    private static ClassicAnimationsModule animations;
    private static DecorationVisibilityModule decorations;
    private static boolean ready;
    private static boolean fovHookAvailable;
    /**
     * The world and entity seen on the previous smoothed call; either one differing restarts the
     * smoothing.
     */
    private static final SmoothEyeHeight eye = new SmoothEyeHeight(); private static Object eyeWorld, eyePlayer;
    /**
     * The position from the previous call, used to detect a jump of more than two blocks (summed
     * over the three axes).
     */
    private static double lastX, lastY, lastZ;

    private ForgeVisualModules() {}

    /**
     * Each call replaces the static fields, so the hooks act on the instances from the latest
     * call. The order of the result is base, simple visuals, HUDs, then features.
     */
    public static Module[] create(float currentFov) {
        fov = new FovChangerModule(currentFov); hurt = new NoHurtCamModule(); sneak = new SoftShiftModule();
        animations = new ClassicAnimationsModule();
        decorations = new DecorationVisibilityModule();
        Module[] base = new Module[] { fov, new BlockOverlayModule(), hurt, sneak, animations, decorations,
                new ParticleChangerModule() };
        Module[] visuals = SimpleVisualModules.create(); Module[] huds = SimpleHudModules.create(); Module[] features = FeatureModules.create();
        Module[] all = new Module[base.length + visuals.length + huds.length + features.length];
        // Each copy starts where the earlier arrays end, so the offsets are the running sums of
        // the lengths.
        System.arraycopy(base, 0, all, 0, base.length); System.arraycopy(visuals, 0, all, base.length, visuals.length);
        System.arraycopy(huds, 0, all, base.length + visuals.length, huds.length);
        System.arraycopy(features, 0, all, base.length + visuals.length + huds.length, features.length); return all;
    }

    /**
     * Call after create(). A hooked module is switched off unless its "alvarix.compat.<capability>"
     * system property is true.
     */
    public static void activate() {
        available(fov, "fovChanger"); available(hurt, "noHurtCam"); available(sneak, "softShift");
        // The FOV hooks check this flag as well as fov.enabled(), so without the property the FOV
        // stays vanilla even if the module is switched on later.
        fovHookAvailable = Boolean.getBoolean("alvarix.compat.fovChanger");
        available(animations, "classicAnimations");
        ClassicAnimationHooks.initialize(animations);
        decorations.activate();
        // Set last, so tick and the hooks do nothing until every step above has run.
        ready = true;
        System.out.println("[Alvarix] Visual modules ready: FOV Changer=" + fov.enabled() + "; No Hurt Cam="
                + hurt.enabled() + "; Soft Shift=" + sneak.enabled() + "; managed Block Overlay registered");
    }
    public static void tick() { if (ready) { decorations.tick(); SimpleVisualModules.tick(); SimpleHudModules.tick(); FeatureModules.tick(); } }

    private static void available(Module module, String capability) {
        if (!Boolean.getBoolean("alvarix.compat." + capability)) {
            module.setEnabled(false);
            System.err.println("[Alvarix] Visual hook unavailable: " + capability + "; module disabled");
        }
    }
    /**
     * While active, the fixed-fov setting replaces the vanilla base in both behaviours; with 90
     * set, 90F is returned whatever vanilla passes in.
     */
    public static float fixedFov(float vanilla) {
        return ready && fovHookAvailable && fov.enabled() ? (float) fov.fov.get() : vanilla;
    }
    /**
     * Only FIXED mode replaces the dynamic value, with 1F. DYNAMIC mode, or an inactive module,
     * passes the vanilla value through.
     */
    public static float dynamicFov(float vanilla) {
        return ready && fovHookAvailable && fov.enabled() && fov.behavior.get().equals("FIXED") ? 1F : vanilla;
    }
    /**
     * Suppresses the shake only while the local player exists, is the view entity and has health
     * above zero, so other views and death keep the vanilla shake.
     */
    public static boolean suppressHurtCamera() { if (!(ready && hurt.enabled())) return false; Minecraft mc = Minecraft.func_71410_x(); return mc.field_71439_g != null && mc.func_175606_aa() == mc.field_71439_g && mc.field_71439_g.func_110143_aJ() > 0F; }

    public static float cameraEyeHeight(Entity e, float partial) {
        float logical = e.func_70047_e(); Minecraft mc = Minecraft.func_71410_x();
        // If any condition fails, the smoother and the tracked world and entity are cleared, so
        // smoothing later starts fresh from the entity's own eye height.
        if (!(ready && sneak.enabled() && e == mc.field_71439_g && mc.field_71441_e != null && mc.field_71474_y.field_74320_O == 0 && !mc.field_71439_g.func_70608_bn() && !mc.field_71439_g.func_70115_ae() && mc.field_71462_r == null && mc.field_71415_G && !mc.func_147113_T())) {
            eye.reset(); eyePlayer = null; eyeWorld = null; return logical;
        }
        // A world change, another entity or a large jump restarts the smoothing
        if (eyeWorld != mc.field_71441_e || eyePlayer != e || Math.abs(e.field_70165_t - lastX) + Math.abs(e.field_70163_u - lastY) + Math.abs(e.field_70161_v - lastZ) > 2D) eye.reset();
        eyeWorld = mc.field_71441_e; eyePlayer = e; lastX = e.field_70165_t; lastY = e.field_70163_u; lastZ = e.field_70161_v;
        // The duration setting is multiplied by 1,000,000 to get nanoseconds, so it is in
        // milliseconds; 150 becomes 150,000,000 ns on the System.nanoTime clock.
        return eye.sample(logical, System.nanoTime(), (long) (sneak.duration.get() * 1_000_000D));
    }
}
