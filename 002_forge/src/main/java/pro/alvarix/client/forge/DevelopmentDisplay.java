/*
 * Sets the game display to a requested size for the functional fixture, refusing to run without
 * the alvarix.development.functional opt-in. Full-screen requests succeed only when the desktop
 * mode already matches and the switch is confirmed afterwards; windowed requests leave full-screen
 * first and then set an LWJGL DisplayMode. Either way, the final LWJGL display size is passed back
 * to Minecraft.
 */
package pro.alvarix.client.forge;

import net.minecraft.client.Minecraft;

import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;

/** Private full-screen benchmark display; resolutions are hard-limited rather than trusted. */
final class DevelopmentDisplay {
    static void configure(int width, int height, boolean fullscreen) throws Exception {
        if (!Boolean.getBoolean("alvarix.development.functional")) throw new IllegalStateException("Development display requires fixture opt-in");
        // Both dimensions must lie in range, so 3440x1440 passes and 800x600 fails on width.
        if (width < 854 || width > 7680 || height < 480 || height > 4320) throw new IllegalArgumentException("Invalid fixture dimensions");
        Minecraft mc = Minecraft.func_71410_x();
        if (fullscreen) {
            DisplayMode desktop = Display.getDesktopDisplayMode();
            // Full-screen never changes the monitor mode, so the desktop resolution must already
            // equal the request.
            if (desktop.getWidth() != width || desktop.getHeight() != height) {
                throw new IllegalStateException("Native desktop resolution does not match requested fixture; no monitor mode override");
            }
            if (!mc.func_71372_G()) mc.func_71352_k();
            if (!Display.isFullscreen() || Display.getWidth() != width || Display.getHeight() != height) {
                throw new IllegalStateException("Minecraft could not establish the requested full-screen dimensions");
            }
        } else {
            if (mc.func_71372_G()) mc.func_71352_k();
            Display.setDisplayMode(new DisplayMode(width, height));
        }
        // Passes the sizes LWJGL actually reports rather than the requested ones, keeping
        // Minecraft in step with the real display.
        mc.func_71370_a(Display.getWidth(), Display.getHeight());
        System.out.println("[Alvarix Functional] Display=" + mc.field_71443_c + "x" + mc.field_71440_d + "; fullscreen=" + Display.isFullscreen());
    }
}
