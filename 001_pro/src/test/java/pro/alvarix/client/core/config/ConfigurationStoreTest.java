package pro.alvarix.client.core.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigurationStoreTest {
    @TempDir
    Path dir;
    final List<Path> errors = new ArrayList<>();

    private static Properties of(String key, String value) {
        Properties values = new Properties();
        values.setProperty(key, value);
        return values;
    }

    @Test
    void newestSnapshotIsWrittenOnCloseIntoNewFolders() {
        Path file = dir.resolve("game/alvarix-client/modules.properties");
        ConfigurationStore store = new ConfigurationStore(file, (path, failure) -> errors.add(path));
        assertTrue(store.load().isEmpty());
        for (int index = 0; index < 50; index++) {
            store.requestSaveOwnedSnapshot(of("count", Integer.toString(index)));
        }
        store.close();
        assertEquals("49", new ConfigurationStore(file, null).load().getProperty("count"));
        assertFalse(Files.exists(file.resolveSibling("modules.properties.part")));
        assertTrue(errors.isEmpty());
    }

    @Test
    void failedWriteGoesToTheHandlerNotTheCaller() throws IOException {
        Path blocker = Files.writeString(dir.resolve("blocker"), "a file, not a folder");
        Path file = blocker.resolve("modules.properties");
        ConfigurationStore store = new ConfigurationStore(file, (path, failure) -> errors.add(path));
        store.requestSave(of("key", "value"));
        store.close();
        assertEquals(List.of(file), errors);
    }
}
