/*
 * Measures one final frame-rate run at 3440x1440 and writes it to a per-run properties file.
 * configureDisplay must run first, at startup. It checks the build and settings, creates an unused
 * run directory and switches the display. sceneReady then starts a 10 s warmup clock.
 * completedFrame is called per frame; after warmup it re-checks the scene and feeds FrameWindow
 * until frame reports completion, then writes one valid or invalid result. All state is static and
 * shared by these three calls.
 */
package pro.alvarix.client.forge;

import org.lwjgl.opengl.GL11;

public final class FinalFrameCapture {
    /**
     * Read once at class load, so the property must be set at JVM start to have any effect.
     */
    public static final boolean ENABLED = Boolean.getBoolean("alvarix.development.finalCapture");
    /**
     * 20_000_000_000L ns is 20 s, matching measurementSeconds=20 written to armed.properties.
     */
    private static final pro.alvarix.client.forge.engine.FrameWindow window =
            new pro.alvarix.client.forge.engine.FrameWindow(20_000_000_000L);
    /**
     * Stays 0 until sceneReady runs, and completedFrame treats 0 as not started.
     */
    private static long readyAt;
    /**
     * Set on success or failure, so at most one result file is written per run.
     */
    private static boolean done;
    private static java.nio.file.Path output;

    private static final net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.func_71410_x();
    private FinalFrameCapture() {}

    static void configureDisplay() throws Exception {
        if (!ENABLED) return;
        if (!Boolean.getBoolean("alvarix.development.functional")) throw new IllegalStateException("Final capture requires the private fixture");
        // Any profiling, telemetry, test mod or reduced component setting makes the run
        // unrepresentative, so it aborts before any file is created.
        if (pro.alvarix.client.forge.engine.EngineCounters.ENABLED || Boolean.getBoolean("alvarix.performance.telemetry")
                || Boolean.getBoolean("alvarix.input.telemetry") || !pro.alvarix.client.performance.BenchmarkComponentSettings.full()
                || !pro.alvarix.client.forge.engine.PredictionHooks.enabled
                || pro.alvarix.client.forge.engine.PlacementHooks.level != 1
                || !net.minecraftforge.fml.common.Loader.isModLoaded("patcher")
                || net.minecraftforge.fml.common.Loader.isModLoaded("sparsplacementtest")) {
            throw new IllegalStateException("Final variant must be full Competitive without test harness/internal profiling");
        }
        // Read by reflection so this class has no compile-time link to the shaders class.
        boolean shaderPackLoaded = Class.forName("net.optifine.shaders.Shaders").getField("shaderPackLoaded").getBoolean(null);
        if (shaderPackLoaded) throw new IllegalStateException("Competitive final requires shaders OFF; not a shader performance run");
        String id = System.getProperty("alvarix.development.finalRunId", "");
        // Accepts only IDs such as Final-12345678-123456, which also keeps the ID a plain single
        // path segment.
        if (!id.matches("Final-[0-9]{8}-[0-9]{6}")) throw new IllegalArgumentException("Invalid final capture run ID");
        java.nio.file.Path directory = mc.field_71412_D.toPath().resolve("alvarix-client/final-captures").resolve(id);
        // An existing directory means the ID was already used, so earlier results are never
        // replaced.
        if (java.nio.file.Files.exists(directory)) throw new IllegalStateException("Capture ID already used; results cannot be overwritten");
        java.nio.file.Files.createDirectories(directory);
        output = directory.resolve("result.properties");
        java.nio.file.Files.write(directory.resolve("armed.properties"), ("measurementSeconds=20\nwarmupSeconds=10\nsource=Minecraft Display.update completion\n").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        java.nio.file.Files.write(directory.resolve("jvm-arguments.txt"), java.lang.management.ManagementFactory.getRuntimeMXBean().getInputArguments().toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // Runs after the files are written, and throws unless the desktop already is 3440x1440.
        DevelopmentDisplay.configure(3440, 1440, true);
        System.out.println("[Alvarix Final] Prepared 3440x1440; 10s world warmup then ONE 20s frame capture");
    }

    static void sceneReady() { if (ENABLED) readyAt = System.nanoTime(); }

    public static void completedFrame() {
        if (!ENABLED || done) return;
        // Frames before sceneReady are ignored rather than counted.
        if (readyAt == 0L) return;
        long now = System.nanoTime();
        // Example: 9.5 s after readyAt the frame is skipped, and at 10 s it is checked and passed
        // to the window.
        if (now - readyAt < 10_000_000_000L) return;
        try {
            // Checked on every measured frame, so any change to world, server, focus, screen,
            // window, video settings or camera position and angle invalidates the whole run
            // through the catch below.
            if (mc.field_71441_e == null || mc.field_71439_g == null || !mc.func_71356_B()
                    || mc.func_71401_C() == null || mc.func_71401_C().func_71344_c()
                    || !"Alvarix PvP Development".equals(mc.func_71401_C().func_71270_I())
                    || mc.func_147114_u() == null || !mc.func_147114_u().func_147298_b().func_150731_c()
                    || mc.field_71462_r != null
                    || mc.func_147113_T() || mc.field_71454_w || !org.lwjgl.opengl.Display.isVisible()
                    || !org.lwjgl.opengl.Display.isFullscreen()
                    || mc.field_71443_c != 3440 || mc.field_71440_d != 1440
                    || mc.field_71474_y.field_151451_c != 12 || mc.field_71474_y.field_74352_v
                    || mc.field_71474_y.field_74350_i != 260
                    || !net.minecraft.client.renderer.OpenGlHelper.func_176075_f()
                    || !mc.field_71474_y.field_74347_j
                    || mc.field_71474_y.field_74348_k != 2 || mc.field_71474_y.field_151442_I != 4
                    || mc.field_71474_y.field_74335_Z != 2
                    || Math.abs(mc.field_71439_g.field_70165_t - .5) > .1 || Math.abs(mc.field_71439_g.field_70161_v + 14.5) > .1
                    || Math.abs(mc.field_71439_g.field_70177_z) > .1 || Math.abs(mc.field_71439_g.field_70125_A - 4F) > .1) {
                throw new IllegalStateException("Gameplay/camera/window/configuration changed or not ready; capture invalid");
            }
            // Values written below come from the same window that decided completion.
            if (window.frame(now)) {
                done = true;
                String result = String.format(java.util.Locale.ROOT, "valid=true\nsource=Minecraft Display.update completion (not ETW)\nframes=%d\nelapsedSeconds=%.9f\naverageFps=%.6f\nwidth=3440\nheight=1440\nrenderDistance=12\nvbo=true\nvsync=false\nfpsCap=unlimited\nwarmupSeconds=10\nseed=987654321\n", window.frames(), window.elapsedNanos() / 1_000_000_000D, window.averageFps());
                result += "fullscreen=true\nrenderer=" + GL11.glGetString(GL11.GL_RENDERER)
                        + "\njava=" + System.getProperty("java.version") + "\n";
                java.nio.file.Files.write(output, result.getBytes(java.nio.charset.StandardCharsets.UTF_8));
                System.out.println("[Alvarix Final] Complete: " + output);
            }
        } catch (Exception error) {
            // Marks the run finished before writing, so a failing write is reported once and not
            // retried each frame.
            done = true;
            try { java.nio.file.Files.write(output, ("valid=false\nreason=" + error.toString().replace('\n', ' ') + "\n").getBytes(java.nio.charset.StandardCharsets.UTF_8)); }
            catch (Exception writeError) { System.err.println("[Alvarix Final] Cannot save invalid result: " + writeError); }
            System.err.println("[Alvarix Final] INVALID: " + error);
        }
    }
}
