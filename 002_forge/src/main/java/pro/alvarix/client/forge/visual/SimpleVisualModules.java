/*
 * Supplies the client's simple visual modules and the static hooks that rendering code calls to
 * replace the lightmap, sky angle, rain and thunder values. create() builds the modules and keeps
 * the brightness, time and weather ones in static fields that the hooks read. tick() is meant to
 * run once per client tick: it samples the world's func_72820_D value to detect a clock that has
 * stopped. celestial() and celestialRadians() then return a cached, fixed angle when the time
 * override is on or that clock is stalled. Until create() runs, every hook passes the world's own
 * values through.
 */
package pro.alvarix.client.forge.visual;

import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.world.World;
import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.client.event.RenderBlockOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import pro.alvarix.client.core.module.Module;
import pro.alvarix.client.core.module.ModuleCategory;
import pro.alvarix.client.core.value.BooleanValue;
import pro.alvarix.client.core.value.ColorValue;
import pro.alvarix.client.core.value.ModeValue;
import pro.alvarix.client.core.value.NumberValue;
import pro.alvarix.client.forge.features.CrosshairModule;

/**
 * Compact, side-effect specific visual overrides. Server-owned gameplay time
 * and weather are never mutated: only the rendered celestial angle and rain
 * intensities are replaced.
 */
public final class SimpleVisualModules {
    /**
     * Assigned only by create(); each hook treats null as disabled.
     */
    private static Fullbright brightness;
    private static TimeChanger time;
    private static WeatherChanger weather;

    /**
     * State written by tick(): the last sampled world, provider and time, plus a count of
     * consecutive unchanged samples capped at 3.
     */
    private static World sampledWorld;
    private static Object sampledProvider;
    private static long sampledTime;
    private static int stationaryTicks;

    /**
     * Cache key for fixedCelestial; the angle is recomputed only when the world, the provider
     * reference or the tick value changes.
     */
    private static World cachedWorld;
    private static Object cachedProvider;
    private static long cachedTime;
    private static float cachedAngle;
    private static boolean fixedServerTime;

    public static boolean timeOverrideActive() { return time != null && time.enabled(); }

    public static boolean weatherOverrideActive() { return weather != null && weather.enabled(); }

    /** Compares successive client ticks; a clock that stays still for two ticks counts as fixed server time. */
    public static void tick() {
        World world = Minecraft.func_71410_x().field_71441_e;
        // Clearing the references stops a later world from being matched against stale samples or
        // a stale cached angle.
        if (world == null) {
            cachedWorld = null;
            sampledWorld = null;
            cachedProvider = null;
            sampledProvider = null;
            stationaryTicks = 0;
            fixedServerTime = false;
            return;
        }

        long ticks = world.func_72820_D();
        // A different world or provider object restarts the count, because time values from
        // another source are not comparable.
        if (world != sampledWorld || world.field_73011_w != sampledProvider) {
            stationaryTicks = 0;
            fixedServerTime = false;
        } else {
            // Example: the times 100, 100, 100 give counts 0, 1 and 2, so the third tick marks the
            // time as fixed. The cap keeps the counter from growing without bound.
            stationaryTicks = ticks == sampledTime ? Math.min(3, stationaryTicks + 1) : 0;
        }
        sampledWorld = world;
        sampledProvider = world.field_73011_w;
        sampledTime = ticks;
        fixedServerTime = stationaryTicks >= 2;
    }

    public static Module[] create() {
        brightness = new Fullbright();
        time = new TimeChanger();
        weather = new WeatherChanger();
        return new Module[] {
            brightness, time, weather, new CrosshairModule(), new OverlayControl(), new FogColor()
        };
    }

    private SimpleVisualModules() { }

    /**
     * Blends each pixel toward white in place and forces alpha opaque. At full strength the array
     * is filled with white, and at zero it is left untouched. Example: red 100 at strength 0.5
     * becomes (int)(100 + 155 × 0.5) = 177.
     */
    public static void lightmap(int[] pixels) {
        if (brightness == null || !brightness.enabled()) return;
        double amount = brightness.strength.get();
        if (amount >= 1.0) {
            Arrays.fill(pixels, 0xFFFFFFFF);
            return;
        }
        if (amount <= 0.0) return;
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i], r = c >> 16 & 255, g = c >> 8 & 255, b = c & 255;
            pixels[i] = 0xFF000000 | ((int) (r + (255 - r) * amount)) << 16
                    | ((int) (g + (255 - g) * amount)) << 8 | (int) (b + (255 - b) * amount);
        }
    }

    public static float celestial(World world, float partial) {
        if (time != null && time.enabled()) {
            // Any mode string other than the three presets uses customTicks. The partial tick is
            // ignored here, so a fixed time does not interpolate between frames.
            long ticks = time.mode.get().equals("DAY") ? 6000L
                    : time.mode.get().equals("SUNSET") ? 12000L
                    : time.mode.get().equals("NIGHT") ? 18000L : (long) time.customTicks.get();
            return fixedCelestial(world, ticks);
        }
        // The stalled-clock path is taken only while the world and provider match the last sample
        // and the current time still equals the sampled one.
        return world == sampledWorld && world.field_73011_w == sampledProvider && fixedServerTime
                && world.func_72820_D() == sampledTime
                ? fixedCelestial(world, sampledTime) : world.func_72826_c(partial);
    }

    /** Caches the provider's celestial angle for a fixed time. */
    private static float fixedCelestial(World world, long ticks) {
        if (world != cachedWorld || world.field_73011_w != cachedProvider || ticks != cachedTime) {
            cachedWorld = world;
            cachedProvider = world.field_73011_w;
            cachedTime = ticks;
            cachedAngle = world.field_73011_w.func_76563_a(ticks, 0.0F);
        }
        return cachedAngle;
    }

    /**
     * Applies the same test as celestial() and then multiplies that fraction by 2π. For example,
     * 0.25 becomes π/2. Otherwise it defers to func_72929_e.
     */
    public static float celestialRadians(World world, float partial) {
        return time != null && time.enabled() || world == sampledWorld
                && world.field_73011_w == sampledProvider
                && fixedServerTime && world.func_72820_D() == sampledTime
                ? celestial(world, partial) * (float) (Math.PI * 2) : world.func_72929_e(partial);
    }

    /**
     * With the override on, CLEAR gives 0, and both RAIN and STORM give the configured strength.
     */
    public static float rain(World world, float partial) {
        return weather != null && weather.enabled()
                ? weather.mode.get().equals("CLEAR") ? 0.0F : (float) weather.strength.get()
                : world.func_72867_j(partial);
    }

    /**
     * Thunder comes from the strength setting only in STORM mode. CLEAR and RAIN give 0.
     */
    public static float thunder(World world, float partial) {
        return weather != null && weather.enabled()
                ? weather.mode.get().equals("STORM") ? (float) weather.strength.get() : 0.0F
                : world.func_72819_i(partial);
    }

    /**
     * Fixes the VISUAL category and the trailing constructor argument 0 for every module declared
     * here.
     */
    private abstract static class Visual extends Module {
        Visual(String id, String name, String help, boolean enabled) {
            super(id, name, help, ModuleCategory.VISUAL, enabled, 0);
        }
    }

    private abstract static class Events extends Visual {
        Events(String id, String name, String help) { super(id, name, help, false); }

        @Override protected void onEnable() { MinecraftForge.EVENT_BUS.register(this); }

        @Override protected void onDisable() { MinecraftForge.EVENT_BUS.unregister(this); }
    }

    /**
     * Enabled by default. Its strength (0 to 1, step 0.05) is read by lightmap().
     */
    private static final class Fullbright extends Visual {
        final NumberValue strength = registerValue(new NumberValue("brightness-strength",
                "Brightness strength", 1.0, 0.0, 1.0, 0.05));

        Fullbright() { super("fullbright", "Fullbright", "Ilumina la vista mediante el lightmap. No cambia luz de bloques, gamma guardada ni efectos de pociones.", true); }
    }

    private static final class TimeChanger extends Visual {
        final ModeValue mode = registerValue(new ModeValue("time-mode", "Time preset",
                "DAY", "DAY", "SUNSET", "NIGHT", "CUSTOM"));
        /**
         * Used only when the mode is not DAY, SUNSET or NIGHT. The range covers 0 to 23999 ticks.
         */
        final NumberValue customTicks = registerValue(new NumberValue("visual-time", "Custom time (ticks)",
                6000, 0, 23999, 100));

        TimeChanger() { super("time-changer", "Time Changer", "Hora visual del cielo; conserva el reloj del mundo y del servidor.", false); }
    }

    private static final class WeatherChanger extends Visual {
        final ModeValue mode = registerValue(new ModeValue("weather-mode", "Weather",
                "CLEAR", "CLEAR", "RAIN", "STORM"));
        final NumberValue strength = registerValue(new NumberValue("weather-strength", "Intensity",
                1.0, 0.0, 1.0, 0.05));

        WeatherChanger() { super("weather-changer", "Weather Changer", "Precipitación visual e intensidad. No cambia el clima del servidor; respeta biomas y OptiFine.", false); }
    }

    public static final class OverlayControl extends Events {
        final BooleanValue fire = registerValue(new BooleanValue("hide-fire", "Hide fire overlay", false));
        final BooleanValue water = registerValue(new BooleanValue("hide-water-overlay", "Hide underwater overlay", false));
        final BooleanValue inside = registerValue(new BooleanValue("hide-block-overlay", "Hide suffocation overlay", false));

        OverlayControl() { super("overlay-control", "Overlay Control", "Oculta overlays de primera persona por separado. Mantiene daño, agua, fuego y colisiones."); }

        @SubscribeEvent
        public void overlay(RenderBlockOverlayEvent e) {
            // Each overlay type is cancelled only by its own toggle, so hiding one type leaves the
            // others drawn.
            if (e.overlayType == RenderBlockOverlayEvent.OverlayType.FIRE && fire.get()
                    || e.overlayType == RenderBlockOverlayEvent.OverlayType.WATER && water.get()
                    || e.overlayType == RenderBlockOverlayEvent.OverlayType.BLOCK && inside.get())
                e.setCanceled(true);
        }
    }

    public static final class FogColor extends Events {
        final ColorValue color = registerValue(new ColorValue("fog-color", "Fog color", 0xFFB9CDE8));
        final NumberValue blend = registerValue(new NumberValue("fog-blend", "Color strength",
                1.0, 0.0, 1.0, 0.05));

        FogColor() {
            super("fog-color", "Fog Color", "Mezcla un color con la niebla original; la opacidad controla la mezcla, sin cambiar visibilidad ni distancia.");
        }

        @SubscribeEvent
        public void fog(EntityViewRenderEvent.FogColors e) {
            int argb = color.get();
            // The effective mix is the blend setting times the colour's alpha byte. The unsigned
            // shift keeps that byte positive even when the ARGB int is negative.
            float alpha = (float) (blend.get() * (argb >>> 24) / 255.0d);
            // Linear interpolation of each channel toward the chosen colour. Example: original
            // 0.2, target 0.8 and alpha 0.5 give 0.5.
            e.red += ((argb >> 16 & 255) / 255.0F - e.red) * alpha;
            e.green += ((argb >> 8 & 255) / 255.0F - e.green) * alpha;
            e.blue += ((argb & 255) / 255.0F - e.blue) * alpha;
        }
    }
}
