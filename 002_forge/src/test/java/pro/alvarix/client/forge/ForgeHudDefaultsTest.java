/*
 * Checks that the first-run module layout written by ForgeHudDefaults.prepare reads back unchanged
 * through the core runtime. A Minecraft built on a temporary directory comes first, and the layout
 * then sits at alvarix-client/modules.properties inside that directory. The test loads that file
 * as Properties, opens an AlvarixClientRuntime on the same file and compares each entry with the
 * state the runtime reports for it.
 */
package pro.alvarix.client.forge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pro.alvarix.client.core.AlvarixClientRuntime;
import pro.alvarix.client.core.module.Module;
import pro.alvarix.client.core.value.Value;
import pro.alvarix.client.forge.visual.ForgeVisualModules;

class ForgeHudDefaultsTest {
    @Test
    void firstRunLayoutIsRestoredByTheCore(@TempDir Path dir) throws Exception {
        // The instance is dropped at once; the config path below assumes prepare writes under this
        // directory.
        new Minecraft(dir.toFile(), 854, 480);
        ForgeHudDefaults.prepare();
        Path config = dir.resolve("alvarix-client/modules.properties");
        Properties layout = new Properties();
        try (InputStream in = Files.newInputStream(config)) {
            layout.load(in);
        }
        // The schema key is the only one not tied to a module, which is why the loop below skips
        // it.
        assertEquals("1", layout.getProperty("schema"));
        try (AlvarixClientRuntime runtime = new AlvarixClientRuntime(config, ForgeVisualModules.create(70.0F))) {
            for (String key : layout.stringPropertyNames()) {
                if (key.equals("schema")) continue;
                // Splitting on dots turns module.zoom.enabled into module, zoom, enabled, while
                // module.zoom.value.smooth adds a fourth part, the value id.
                String[] parts = key.split("\\.");
                Module module = runtime.module(parts[1]);
                assertNotNull(module, key);
                if (parts[2].equals("enabled")) {
                    assertEquals(Boolean.parseBoolean(layout.getProperty(key)), module.enabled(), key);
                } else {
                    Value value = module.values().stream().filter(v -> v.id().equals(parts[3])).findFirst().orElse(null);
                    assertNotNull(value, key);
                    // Compared as doubles so that text such as 70 and 70.0 count as equal.
                    assertEquals(Double.parseDouble(layout.getProperty(key)), Double.parseDouble(value.serialize()), key);
                }
            }
        }
    }
}
