/*
 * Drives camera zoom, a free-look camera, a snap-to-view camera and hotbar scroll blocking from
 * the four modules built by create(). frame() is meant to run once per rendered frame. It reads
 * keys and flips toggle latches when a key goes down. It eases zoomRatio and the camera distance
 * toward their targets, and it takes over or hands back the view value in field_74320_O. The hooks
 * fov, distance, yaw, pitch, their prev variants, turn and wheel read this shared static state, so
 * they reflect whatever the last frame() call computed.
 */
package pro.alvarix.client.forge.features;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.Entity;

import org.lwjgl.input.Keyboard;

import pro.alvarix.client.core.module.MenuOption;
import pro.alvarix.client.core.module.Module;
import pro.alvarix.client.core.module.ModuleCategory;
import pro.alvarix.client.core.value.BooleanValue;
import pro.alvarix.client.core.value.KeyValue;
import pro.alvarix.client.core.value.NumberValue;

/**
 * Zoom, freelook, snaplook and scroll wheel features.  State is advanced once
 * per frame in {@link #frame()} and read back by the renderer hooks.
 */
public final class CameraModules {
    /**
     * These are assigned by create() and stay null until then, which is why frame() and the key
     * hooks test zoom for null first.
     */
    public static Zoom zoom;
    public static Look free;
    public static Look snap;
    public static Wheel wheel;

    /**
     * This holds whether zoom was active in the previous frame; a change from false to true resets
     * scrollFactor to the configured factor.
     */
    private static boolean zooming;
    private static boolean freeActive;
    private static boolean snapActive;
    /**
     * In toggle mode a latch flips on each key press; the matching *Was field holds last frame's
     * key state, so holding a key flips its latch only once.
     */
    private static boolean freeLatch;
    private static boolean snapLatch;
    private static boolean zoomLatch;
    private static boolean freeWas;
    private static boolean snapWas;
    private static boolean zoomWas;
    /**
     * ownsView is true while this class has changed field_74320_O; savedView is the value to put
     * back and ownedView is the value written, so restore can tell whether someone else changed it
     * meanwhile.
     */
    private static boolean ownsView;
    private static int savedView;
    private static int ownedView;

    /**
     * The free-look angles are seeded from the entity when free look starts and are reported in
     * place of the entity's own angles.
     */
    private static float cameraYaw;
    private static float cameraPitch;
    /**
     * This multiplies the FOV: 1 means no zoom, and a factor of 4 gives 0.25.
     */
    private static float zoomRatio = 1.0f;
    private static float distance = 4.0f;
    /**
     * This is the current magnification; wheel() changes it while zooming.
     */
    private static float scrollFactor = 4.0f;
    /**
     * This is the nanoTime of the last frame; 0 marks the first frame.
     */
    private static long previous;
    /**
     * This keeps the last seen field_71439_g by identity, so a new instance resets all camera
     * state.
     */
    private static Object player;
    /**
     * After release, this module's distance and duration still drive the ease back to zero.
     */
    private static Look lastLook;

    private CameraModules() {
    }

    public static Module[] create() {
        zoom = new Zoom();
        free = new Look(true);
        snap = new Look(false);
        wheel = new Wheel();
        return new Module[] {zoom, free, snap, wheel};
    }

    /**
     * A key code of 0 or less counts as unbound and is never down; Keyboard.isCreated is checked
     * before isKeyDown is queried.
     */
    public static boolean down(KeyValue key) {
        return key.get() > 0 && Keyboard.isCreated() && Keyboard.isKeyDown(key.get());
    }

    public static void frame() {
        if (zoom == null) return;
        Minecraft mc = Minecraft.func_71410_x();
        long now = System.nanoTime();
        // dt is in seconds and capped at 0.1, so a stall cannot jump the easing; the first frame
        // assumes 0.016. For example, a 50 ms gap gives 0.05.
        double dt = previous == 0L ? 0.016 : Math.min(0.1, (now - previous) / 1.0E9);
        previous = now;
        boolean valid = mc.field_71439_g != null && mc.field_71441_e != null && mc.field_71462_r == null
                && mc.field_71415_G && !mc.func_147113_T();
        // If the game state is invalid or the instance has changed, the view is handed back and
        // every latch is cleared, so a toggle cannot stay on across that change.
        if (!valid || player != mc.field_71439_g) {
            restore(mc);
            snapLatch = freeLatch = zoomLatch = false;
            snapWas = freeWas = zoomWas = false;
            player = mc.field_71439_g;
            if (!valid) {
                // Zoom snaps to 1 here instead of easing out.
                zoomRatio = 1f;
                return;
            }
        }

        boolean zk = down(zoom.binding), fk = down(free.binding), sk = down(snap.binding);
        if (zk && !zoomWas) zoomLatch = !zoomLatch;
        if (fk && !freeWas) freeLatch = !freeLatch;
        if (sk && !snapWas) snapLatch = !snapLatch;
        zoomWas = zk; freeWas = fk; snapWas = sk;

        boolean z = zoom.enabled() && (zoom.toggle.get() ? zoomLatch : zk);
        // Each new zoom starts at the configured factor, which drops any scroll changes from the
        // previous zoom.
        if (z && !zooming) scrollFactor = (float) zoom.factor.get();
        zooming = z;
        float target = z ? 1f / scrollFactor : 1f;
        zoomRatio = ease(zoomRatio, target, dt, zoom.smooth.get() ? zoom.duration.get() : 0);

        boolean f = free.enabled() && (free.toggle.get() ? freeLatch : fk);
        // Free look takes priority, so snap look is never active at the same time.
        boolean s = !f && snap.enabled() && (snap.toggle.get() ? snapLatch : sk);
        // The angles are seeded only when free look starts, so the camera begins where the entity
        // was facing.
        if (f && !freeActive) { cameraYaw = mc.field_71439_g.field_70177_z; cameraPitch = mc.field_71439_g.field_70125_A; }
        if ((f || s) && !ownsView) {
            savedView = mc.field_71474_y.field_74320_O;
            ownsView = true;
            // With smoothing on, the distance starts at 0 and eases out; with it off, it starts at
            // 4.
            distance = (f ? free : snap).smooth.get() ? 0f : 4f;
        }
        freeActive = f; snapActive = s;
        if (ownsView) {
            // Once both looks are released, lastLook keeps the module that was active last, so its
            // smoothing settings govern the ease back.
            Look selected = f ? free : s ? snap : lastLook;
            lastLook = selected;
            if (f || s) {
                // Free look always writes 1; snap look writes its perspective setting, which is 1
                // or 2.
                ownedView = f ? 1 : (int) snap.perspective.get();
                mc.field_71474_y.field_74320_O = ownedView;
            }
            distance = ease(distance, f || s ? (float) selected.distance.get() : 0f, dt,
                    selected.smooth.get() ? selected.duration.get() : 0);
            // The view is handed back once the distance is within 0.015 of zero; with smoothing
            // off, ease returns 0 at once, so this happens in the same frame.
            if (!f && !s && distance < .015) restore(mc);
        }
    }

    /**
     * This is an exponential approach. With dt 0.016 and 180 ms, the step fraction is
     * 1-exp(-0.444) ≈ 0.359, so zoom eases from 1 toward 0.25 to about 0.731. Values within 0.0001
     * settle exactly on the target, and a duration of 0 or less jumps straight to it.
     */
    private static float ease(float from, float to, double dt, double milliseconds) {
        if (milliseconds <= 0) return to;
        float v = (float) (from + (to - from) * (1 - Math.exp(-dt * 5000 / milliseconds)));
        return Math.abs(v - to) < .0001 ? to : v;
    }

    /**
     * savedView is put back only if the setting still equals ownedView, so a change made during
     * the takeover is kept; lastLook and distance go back to their defaults.
     */
    private static void restore(Minecraft mc) {
        if (ownsView && mc.field_71474_y.field_74320_O == ownedView) mc.field_71474_y.field_74320_O = savedView;
        ownsView = zooming = snapActive = freeActive = false;
        lastLook = free;
        distance = 4f;
    }

    public static float fov(float original) { return original * zoomRatio; }
    /**
     * The eased distance replaces the original only while this class owns the view.
     */
    public static float distance(float original) { return ownsView ? distance : original; }

    /**
     * For the entity identical to field_71439_g during free look, the current and previous angles
     * are both the camera angles, so no interpolation happens between frames.
     */
    public static float yaw(Entity e) { return freeActive && e == Minecraft.func_71410_x().field_71439_g ? cameraYaw : e.field_70177_z; }
    public static float prevYaw(Entity e) { return freeActive && e == Minecraft.func_71410_x().field_71439_g ? cameraYaw : e.field_70126_B; }
    public static float pitch(Entity e) { return freeActive && e == Minecraft.func_71410_x().field_71439_g ? cameraPitch : e.field_70125_A; }
    public static float prevPitch(Entity e) { return freeActive && e == Minecraft.func_71410_x().field_71439_g ? cameraPitch : e.field_70127_C; }

    /**
     * During free look, each mouse unit turns the camera by 0.15, pitch is clamped to [-90, 90]
     * and the entity's own rotation is not touched. Otherwise, the deltas are multiplied by
     * zoomRatio when sensitivity scaling is on, so at 4x zoom the view moves a quarter as far.
     */
    public static void turn(Entity e, float x, float y) {
        if (freeActive && e == Minecraft.func_71410_x().field_71439_g) {
            cameraYaw += x * .15f * (free.invertX.get() ? -1 : 1);
            cameraPitch = Math.max(-90f, Math.min(90f, cameraPitch - y * .15f * (free.invertY.get() ? -1 : 1)));
        } else {
            float sensitivity = zoom != null && zoom.enabled() && zoom.scaleSensitivity.get() ? zoomRatio : 1f;
            e.func_70082_c(x * sensitivity, y * sensitivity);
        }
    }

    /**
     * While Zoom is enabled, bindings described as "key.zoom" or "of.key.zoom" report not pressed;
     * all others defer to GameSettings.func_100015_a.
     */
    public static boolean optifineKey(KeyBinding key) {
        String desc = key.func_151464_g();
        return zoom != null && zoom.enabled() && ("key.zoom".equals(desc) || "of.key.zoom".equals(desc)) ? false
                : GameSettings.func_100015_a(key);
    }

    public static boolean ownsOptifine(KeyBinding key) {
        return zoom != null && zoom.enabled() && ("key.zoom".equals(key.func_151464_g()) || "of.key.zoom".equals(key.func_151464_g()));
    }

    /**
     * This reads true only when the module is enabled and the flag is set. Writing true also
     * enables the module, while writing false clears only the flag.
     */
    public static MenuOption wheelOption() {
        return new MenuOption("disable-scroll-wheel", "Disable scroll wheel (hotbar)",
                "Bloquea el cambio de slot. Menús y scroll de zoom siguen disponibles.",
                MenuOption.Kind.TOGGLE, false) {
            public String read() { return Boolean.toString(wheel.enabled() && wheel.disabled.get()); }
            public void write(String value) {
                boolean on = Boolean.parseBoolean(value);
                if (on && !wheel.enabled()) wheel.setEnabled(true);
                wheel.disabled.set(on);
            }
        };
    }

    /**
     * While zooming with scroll on, the delta's sign alone multiplies or divides the factor by
     * step, for example 4 × 1.2 = 4.8, clamped to the min/max settings. The delta is consumed (0
     * is returned), even when it is 0.
     */
    public static int wheel(int delta) {
        if (zooming && zoom.scroll.get()) {
            scrollFactor = Math.max((float) zoom.minimum.get(), Math.min((float) zoom.maximum.get(),
                    scrollFactor * (float) Math.pow(zoom.step.get(), Integer.signum(delta))));
            return 0;
        }
        return wheel != null && wheel.enabled() && wheel.disabled.get() ? 0 : delta;
    }

    /**
     * These settings are read by frame(), turn and wheel.
     */
    public static final class Zoom extends FeatureModule {
        final KeyValue binding = key("zoom-key", "Zoom key", Keyboard.KEY_C);
        final NumberValue factor = number("zoom-factor", "Initial magnification", 4, 1, 30, .25);
        final NumberValue minimum = number("zoom-min", "Minimum magnification", 1, 1, 30, .25);
        final NumberValue maximum = number("zoom-max", "Maximum magnification", 20, 1, 60, .5);
        final NumberValue step = number("zoom-step", "Scroll multiplier", 1.2, 1.05, 2, .05);
        final NumberValue duration = number("zoom-duration", "Transition (ms)", 180, 0, 1000, 10);
        final BooleanValue smooth = bool("smooth", "Smooth transition", true);
        final BooleanValue scroll = bool("scroll-zoom", "Scroll to zoom", true);
        final BooleanValue toggle = bool("toggle-mode", "Toggle instead of hold", false);
        final BooleanValue scaleSensitivity = bool("zoom-sensitivity", "Scale mouse sensitivity", true);

        Zoom() { super("zoom", "Zoom", "Zoom suave con rueda. C mantiene por defecto; la rueda ajusta magnificación y no cambia el slot.", ModuleCategory.VISUAL, true); }
    }

    /**
     * One class serves both free look and snap look: isFree picks the ids, texts, default key and
     * default perspective. frame() ignores perspective for free look, and only turn reads the
     * invert flags.
     */
    public static final class Look extends FeatureModule {
        final KeyValue binding;
        final BooleanValue toggle, smooth, invertX, invertY;
        final NumberValue duration, distance, perspective;

        Look(boolean isFree) {
            super(isFree ? "freelook" : "snaplook", isFree ? "Freelook" : "Snaplook",
                    isFree ? "Cámara independiente al mantener una tecla; orientación del personaje intacta."
                           : "Acceso directo a una perspectiva, con regreso y transición opcional.",
                    ModuleCategory.VISUAL, false);
            binding = key("look-key", "Perspective key", isFree ? Keyboard.KEY_LMENU : Keyboard.KEY_V);
            toggle = bool("toggle-mode", "Toggle instead of hold", false);
            smooth = bool("camera-transition", "Smooth camera in/out", true);
            duration = number("camera-duration", "Transition (ms)", 180, 0, 1000, 10);
            distance = number("camera-distance", "Camera distance", 4, 1, 6, .25);
            perspective = number("perspective", "View: 1 behind / 2 front", isFree ? 1 : 2, 1, 2, 1);
            invertX = bool("invert-x", "Invert horizontal", false);
            invertY = bool("invert-y", "Invert vertical", false);
        }
    }

    /**
     * The flag here is read by wheel(int) and by wheelOption().
     */
    public static final class Wheel extends FeatureModule {
        final BooleanValue disabled = bool("disable-scroll-wheel", "Disable hotbar scroll wheel", false);
        Wheel() { super("scroll-wheel", "Scroll Wheel", "Impide cambiar de slot con la rueda. Mantiene scroll de menús y zoom configurable.", ModuleCategory.MISCELLANEOUS, true); }
    }
}
