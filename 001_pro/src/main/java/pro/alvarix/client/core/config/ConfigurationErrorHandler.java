package pro.alvarix.client.core.config;

import java.nio.file.Path;

/** Receives the read and write failures of a configuration file. */
public interface ConfigurationErrorHandler {
    void onConfigurationError(Path path, Throwable failure);
}
