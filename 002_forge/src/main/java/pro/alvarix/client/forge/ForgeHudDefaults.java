/*
 * Copies the bundled default HUD layout to alvarix-client/modules.properties under the game
 * directory on first run. It does nothing if the alvarix.client.config property is set or the file
 * already exists, and it wraps any failure, including a missing resource, in an
 * IllegalStateException.
 */
package pro.alvarix.client.forge;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;

final class ForgeHudDefaults {
    static void prepare() {
        if (System.getProperty("alvarix.client.config") != null) return;
        Path config = Minecraft.func_71410_x().field_71412_D.toPath().resolve("alvarix-client/modules.properties");
        if (Files.exists(config)) return;
        try (InputStream defaults = ForgeHudDefaults.class.getResourceAsStream("/alvarix-forge-hud-defaults.properties")) {
            if (defaults == null) throw new IllegalStateException("Missing default layout");
            Files.createDirectories(config.getParent());
            Files.copy(defaults, config);
        } catch (Exception error) {
            throw new IllegalStateException("Could not create first-run Forge HUD layout", error);
        }
    }
}
