package pro.alvarix.client.core.config;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Properties;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * One Java properties file. Saves are requested from the game thread and written by a daemon
 * writer; only the newest pending snapshot is kept. Failures go to the error handler, never to the
 * caller.
 */
public final class ConfigurationStore implements AutoCloseable {
    private static final Executor WRITER = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "Alvarix-Config-Writer");
        thread.setDaemon(true);
        return thread;
    });
    private final Path file;
    private final ConfigurationErrorHandler errors;
    private final Object lock = new Object();
    private Properties pending;
    // True from the moment a write is queued until the writer finds nothing left to write.
    private boolean writing;
    private boolean closed;

    public ConfigurationStore(Path file, ConfigurationErrorHandler errors) {
        this.file = file;
        this.errors = errors;
    }

    /** A missing file is the first run: empty properties and no error. */
    public Properties load() {
        Properties values = new Properties();
        try (InputStream input = Files.newInputStream(file)) {
            values.load(input);
            return values;
        } catch (NoSuchFileException missing) {
            return values;
        } catch (IOException | RuntimeException failure) {
            errors.onConfigurationError(file, failure);
            return new Properties();
        }
    }

    /** The caller keeps its properties, so they are copied first. */
    public void requestSave(Properties values) {
        Properties copy = new Properties();
        copy.putAll(values);
        requestSaveOwnedSnapshot(copy);
    }

    /** The caller hands the snapshot over and never touches it again. */
    public void requestSaveOwnedSnapshot(Properties snapshot) {
        synchronized (lock) {
            if (!closed) {
                pending = snapshot;
                if (!writing) {
                    writing = true;
                    WRITER.execute(this::drain);
                }
                return;
            }
        }
        // After close there is no writer to wait for, so the save runs here.
        write(snapshot);
    }

    /** Returns false when the writes requested so far are not done within the timeout. */
    public boolean flush(long timeout, TimeUnit unit) {
        long deadline = System.nanoTime() + unit.toNanos(timeout);
        synchronized (lock) {
            try {
                while (writing) {
                    long left = deadline - System.nanoTime();
                    if (left <= 0L) {
                        return false;
                    }
                    TimeUnit.NANOSECONDS.timedWait(lock, left);
                }
                return true;
            } catch (InterruptedException interrupted) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Writes what is still pending; it runs in the shutdown hook, so it waits for the writer. */
    @Override
    public void close() {
        synchronized (lock) {
            if (closed) {
                return;
            }
            closed = true;
        }
        flush(5L, TimeUnit.SECONDS);
    }

    private void drain() {
        while (true) {
            Properties next;
            synchronized (lock) {
                next = pending;
                pending = null;
                if (next == null) {
                    writing = false;
                    lock.notifyAll();
                    return;
                }
            }
            write(next);
        }
    }

    private synchronized void write(Properties values) {
        // The file is written beside the target as ".part" and moved over it, so a reader never
        // sees half a file.
        Path temporary = file.resolveSibling(file.getFileName() + ".part");
        try {
            Path parent = file.toAbsolutePath().getParent();
            if (parent != null) {
                Files.createDirectories(parent);
            }
            try (OutputStream output = Files.newOutputStream(temporary)) {
                values.store(output, null);
            }
            try {
                Files.move(temporary, file, StandardCopyOption.ATOMIC_MOVE,
                        StandardCopyOption.REPLACE_EXISTING);
            } catch (AtomicMoveNotSupportedException ignored) {
                Files.move(temporary, file, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException | RuntimeException failure) {
            try {
                Files.deleteIfExists(temporary);
            } catch (IOException ignored) {
            }
            errors.onConfigurationError(file, failure);
        }
    }
}
