package pro.alvarix.client.integration;

import java.io.File;

public final class SharedServerListDirectory {
    private SharedServerListDirectory() {
    }

    /**
     * Returns instanceDirectory unless the alvarix.servers.directory property is set to a non-empty
     * path.
     */
    public static File directory(File instanceDirectory) {
        String configured = System.getProperty("alvarix.servers.directory", "");
        return configured.isEmpty() ? instanceDirectory : new File(configured);
    }
}
