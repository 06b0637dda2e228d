/*
 * Keeps the preset and the engine settings around it in one static Properties store. initialize
 * loads the file and system-property overrides, apply pushes preset values into ChunkScheduling
 * and optionally into game settings, and save writes everything back. Graphics changes are
 * deferred: request stores a pending preset, and tick applies it with graphics on and also runs
 * the one-time smooth-frame default. initialize must run first, because save needs path.
 */
package pro.alvarix.client.forge.engine;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.settings.GameSettings;

import pro.alvarix.client.core.module.Module;
import pro.alvarix.client.integration.AlvarixHooks;

/**
 * Loads, applies and persists the preset and related settings in
 * alvarix-client/performance.properties under the game directory. All state is static.
 */
public final class CompetitiveProfile
{
    public static enum Preset { COMPETITIVE, BALANCED, QUALITY }
    /**
     * Squared distance set by the preset: 64, 96 or 128 blocks for competitive, balanced or
     * quality.
     */
    public static double secondaryDistanceSquared = 64.0 * 64.0;

    private static Path path;
    private static final Properties properties = new Properties();
    private static Preset selected = Preset.COMPETITIVE;
    /**
     * Set by request and consumed once by tick; if several requests come before a tick, the last
     * one wins.
     */
    private static Preset pending;
    /**
     * Set in initialize when smoothFrameDefaultsVersion is not "1"; tick writes the default,
     * stores the marker and clears the flag.
     */
    private static boolean smoothDefaultsPending;

    private CompetitiveProfile() { }

    public static Preset selected()
    {
        return selected;
    }

    public static void request(Preset preset)
    {
        pending = preset;
    }

    public static void tick()
    {
        if (pending != null)
        {
            Preset preset = pending;
            pending = null;
            // Graphics are changed here, on a tick, rather than inside initialize.
            apply(preset, true);
        }

        if (smoothDefaultsPending)
        {
            GameSettings settings = Minecraft.func_71410_x().field_71474_y;
            set(settings, "ofSmoothFps", false);
            // Runs after the reflective change, and the version marker is saved next, so the
            // default is written only once.
            settings.func_74303_b();
            properties.setProperty("smoothFrameDefaultsVersion", "1");
            save();
            smoothDefaultsPending = false;
        }
    }

    public static long defaultChunkBudget(Preset preset)
    {
        // Values in nanoseconds: 100 µs, 250 µs or 500 µs; QUALITY, and also null, get 500 µs.
        return preset == Preset.COMPETITIVE ? 100_000L
                : preset == Preset.BALANCED ? 250_000L
                : 500_000L;
    }

    /* Restores the module states saved by the withdrawn preset, then drops its keys. */
    private static void undoWithdrawnModulePreset()
    {
        // Saved module states are restored only when that flag is true; each key's suffix is a
        // module id, and unknown ids are skipped.
        if (Boolean.parseBoolean(properties.getProperty("pvpEssentialsApplied", "false")))
        {
            for (String key : properties.stringPropertyNames())
            {
                if (!key.startsWith("essentials.previous.")) continue;
                String id = key.substring("essentials.previous.".length());
                Module module = AlvarixHooks.module(id);
                if (module != null)
                    module.setEnabled(Boolean.parseBoolean(properties.getProperty(key))); 
            }
            PredictionHooks.enabled = Boolean.parseBoolean(properties.getProperty(
                    "essentials.previous.prediction",
                    Boolean.toString(PredictionHooks.enabled)));
        }

        // Keys are removed whether or not the flag was set; the iterator's remove avoids a
        // concurrent-modification failure.
        Iterator<Object> keys = properties.keySet().iterator();
        while (keys.hasNext())
        {
            String key = (String) keys.next();
            if (key.startsWith("essentials.previous.")
                    || key.equals("pvpEssentialsApplied")
                    || key.equals("pvpEssentialsVersion")
                    || key.equals("cosmeticsEnabled"))
            {
                keys.remove();
            }
        }
    }

    public static void initialize()
    {
        Minecraft mc = Minecraft.func_71410_x();
        path = mc.field_71412_D.toPath().resolve("alvarix-client")
                .resolve("performance.properties");

        try
        {
            if (Files.exists(path))
                try (InputStream input = Files.newInputStream(path))
                { properties.load(input); }

            // The system property overrides the file, and the default is competitive. An unknown
            // name makes valueOf throw, which the catch below turns into IllegalStateException.
            String requested = System.getProperty("alvarix.performance.preset",
                    properties.getProperty("preset", "competitive"));
            selected = Preset.valueOf(requested.toUpperCase(Locale.ROOT));
            PredictionHooks.enabled = Boolean.parseBoolean(System.getProperty(
                    "alvarix.prediction.enabled", properties.getProperty("prediction", "true")));
            // Runs after the saved prediction value is read, so a stored
            // essentials.previous.prediction overrides it.
            undoWithdrawnModulePreset();
            // Placement level and click spacing are reset to 0 on every start, whatever was saved;
            // a level given at launch (alvarix.placement.level) stands.
            if (System.getProperty("alvarix.placement.level") == null) PlacementHooks.level = 0;
            AlvarixModernInputPipeline.setPlacementClickSpacingMillis(0);
            // On the first start without the marker, individualPlaceTicks is forced to 0 before it
            // is read.
            if (!"1".equals(properties.getProperty("individualCadenceRestored")))
            {
                properties.setProperty("individualPlaceTicks", "0");
                properties.setProperty("individualCadenceRestored", "1");
            }
            // A malformed number throws here and ends startup through the catch below.
            DiscretePlacementInput.setTicks(Double.parseDouble(
                    properties.getProperty("individualPlaceTicks", "0")));

            /* The preset is reapplied on an explicit override, on first run, or when
               the competitive tuning version is outdated. */
            boolean apply = System.getProperty("alvarix.performance.preset") != null
                    || !properties.containsKey("presetApplied")
                    || selected == Preset.COMPETITIVE
                            && !"1".equals(properties.getProperty("fpsTuningVersion"));
            String chunkEnabled = properties.getProperty("chunkScheduler",
                    Boolean.toString(ChunkScheduling.enabled));
            String chunkBudget = properties.getProperty("chunkBudgetNanos", "");
            // When this is pending, any saved chunk budget is replaced by the preset default.
            smoothDefaultsPending = !"1".equals(
                    properties.getProperty("smoothFrameDefaultsVersion"));
            if (smoothDefaultsPending)
                chunkBudget = Long.toString(defaultChunkBudget(selected));
            // Sets the distance and budget defaults and saves without touching graphics; when
            // apply is true, the graphics step is queued for the next tick.
            apply(selected, false);
            if (apply) request(selected);
            if (!apply)
            {
                // Saved scheduler values replace the preset defaults only on this path. The budget
                // is clamped to 50,000–4,000,000 ns, so 10,000 becomes 50,000, and an empty value
                // keeps the default.
                ChunkScheduling.enabled = Boolean.parseBoolean(chunkEnabled);
                if (!chunkBudget.isEmpty())
                    ChunkScheduling.uploadBudgetNanos = Math.max(50_000L,
                            Math.min(4_000_000L, Long.parseLong(chunkBudget)));
                save();
            }
        }
        catch (Exception error)
        {
            // Any load or parse error becomes a startup failure that names the file.
            throw new IllegalStateException("Invalid Alvarix performance configuration: " + path, error);
        }
    }

    public static void apply(Preset preset, boolean changeGraphics)
    {
        // This part runs on every call and resets the budget to the preset default, dropping any
        // custom saved budget.
        selected = preset;
        secondaryDistanceSquared = preset == Preset.QUALITY ? 128.0 * 128.0
                : preset == Preset.BALANCED ? 96.0 * 96.0
                : 64.0 * 64.0;
        ChunkScheduling.uploadBudgetNanos = defaultChunkBudget(preset);

        if (changeGraphics)
        {
            Minecraft mc = Minecraft.func_71410_x();
            GameSettings s = mc.field_71474_y;
            // Captured before the changes so that a mipmap change can be detected below.
            int previousMipmaps = s.field_151442_I;

            s.field_151451_c = preset == Preset.QUALITY ? 16
                    : preset == Preset.COMPETITIVE ? 8 : 12;
            s.field_74347_j = preset != Preset.COMPETITIVE;
            s.field_74348_k = preset == Preset.COMPETITIVE ? 0 : 2;
            s.field_151442_I = preset == Preset.COMPETITIVE ? 0 : 4;
            s.field_181151_V = preset != Preset.COMPETITIVE;
            ChunkScheduling.enabled = true;
            s.field_178881_t = true; /* Minecraft VBO. */
            s.field_74352_v = false;
            s.field_74350_i = 260;
            s.field_74335_Z = 2;
            s.field_74345_l = preset == Preset.COMPETITIVE ? 0 : 2;
            s.field_74362_aa = 0;

            set(s, "ofFastRender", false);
            set(s, "ofRenderRegions", true);
            set(s, "ofSmartAnimations", true);
            set(s, "ofFastMath", false);
            set(s, "ofSmoothFps", false);
            set(s, "ofSmoothWorld", false);
            set(s, "ofLazyChunkLoading", false);
            set(s, "ofChunkUpdates", preset == Preset.QUALITY ? 2 : 1);
            set(s, "ofChunkUpdatesDynamic", false);
            set(s, "ofClouds", preset == Preset.COMPETITIVE ? 3 : 2);
            set(s, "ofTrees", preset == Preset.COMPETITIVE ? 1 : 2);
            set(s, "ofRain", preset == Preset.COMPETITIVE ? 3 : 2);
            set(s, "ofDroppedItems", 2);
            s.func_74303_b();

            // A changed mipmap level triggers the two texture-side calls; otherwise, with a world
            // loaded, only the renderer call runs.
            if (previousMipmaps != s.field_151442_I)
            {
                mc.func_147117_R().func_147633_a(s.field_151442_I);
                mc.func_175603_A();
            }
            else if (mc.field_71441_e != null)
                mc.field_71438_f.func_72712_a();

            // Marks the competitive tuning as current, so initialize stops forcing a reapply.
            properties.setProperty("fpsTuningVersion", "1");
        }

        save();
        // The budget is logged in microseconds, so 250000 ns shows as 250us.
        System.out.println("[Alvarix] " + selected + ": VBO active=" + OpenGlHelper.func_176075_f()
                + "; Render Regions/Smart Animations; upload budget="
                + (ChunkScheduling.uploadBudgetNanos / 1_000L) + "us"
                + "; prediction=" + PredictionHooks.enabled
                + "; placementLevel=" + PlacementHooks.level);
    }

    public static void save()
    {
        // Writes the current static values each time; placementGraceMs and
        // placementEdgeMarginBlocks are always written as 0. Before initialize, path is null and
        // the write fails with IllegalStateException.
        properties.setProperty("preset", selected.name().toLowerCase(Locale.ROOT));
        properties.setProperty("presetApplied", "1");
        properties.setProperty("prediction", Boolean.toString(PredictionHooks.enabled));
        properties.setProperty("placementLevel",
                Integer.toString(PlacementHooks.level));
        properties.setProperty("placementClickSpacingMs",
                Integer.toString(AlvarixModernInputPipeline.placementClickSpacingMillis()));
        properties.setProperty("individualPlaceTicks",
                Double.toString(DiscretePlacementInput.ticks()));
        properties.setProperty("chunkScheduler", Boolean.toString(ChunkScheduling.enabled));
        properties.setProperty("chunkBudgetNanos", Long.toString(ChunkScheduling.uploadBudgetNanos));
        properties.setProperty("placementGraceMs", "0");
        properties.setProperty("placementEdgeMarginBlocks", "0");
        try
        {
            Files.createDirectories(path.getParent());
            try (OutputStream output = Files.newOutputStream(path))
            { properties.store(output, "Alvarix Performance Engine - no FPS development captures"); }
        }
        catch (Exception error)
        {
            throw new IllegalStateException("Cannot persist performance settings", error);
        }
    }

    private static void set(GameSettings settings, String field, Object value)
    {
        // Looks up a public field on the settings object's runtime class; a missing field becomes
        // IllegalStateException.
        try { settings.getClass().getField(field).set(settings, value); }
        catch (ReflectiveOperationException error)
        {
            throw new IllegalStateException("Expected OptiFine M5 option missing: " + field, error);
        }
    }
}
