package pro.alvarix.client.forge.input;

import net.minecraft.client.Minecraft;

import org.lwjgl.input.Mouse;

import pro.alvarix.client.forge.diagnostics.PlacementTrace;

/**
 * Raw mouse look. The backend is Windows Raw Input, so it can be switched on only on Windows;
 * elsewhere enabling is refused and status() gives the reason.
 */
public final class AlvarixRawMouseInput {
    private static final String OS = System.getProperty("os.name", "");
    private static boolean enabled;

    private AlvarixRawMouseInput() {}

    public static void initialize() {
        System.out.println("[Alvarix] Raw mouse input: " + status());
    }

    public static boolean enabled() {
        return enabled;
    }

    /** Switching on is refused while the backend is unavailable; switching off always works. */
    public static void setEnabled(boolean on) {
        if (on && !OS.startsWith("Windows")) return;
        enabled = on;
    }

    public static String status() {
        if (!OS.startsWith("Windows")) return "Unavailable: Windows Raw Input does not exist on " + OS;
        return enabled ? "Windows Raw Input: active" : "Windows Raw Input: off";
    }

    /**
     * Once per frame, in game with focus only: takes the mouse movement since the last frame and
     * turns the player by it with Minecraft's sensitivity curve.
     */
    public static void frame() {
        if (!enabled) return;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null || mc.field_71462_r != null || !mc.field_71415_G || !Mouse.isCreated()) return;
        int dx = Mouse.getDX();
        int dy = Mouse.getDY();
        if (dx == 0 && dy == 0) return;
        float f = mc.field_71474_y.field_74341_c * 0.6F + 0.2F;
        float scale = f * f * f * 8.0F;
        mc.field_71439_g.func_70082_c(dx * scale, dy * scale);
        PlacementTrace.delta(dx, dy, true);
    }
}
