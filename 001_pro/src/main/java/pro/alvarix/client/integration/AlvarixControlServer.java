/*
 * Runs a small line-based command server on the loopback interface so local tools can ask the
 * running client to shut down or start a benchmark. start binds a random port, makes a random
 * token, publishes both in an endpoint file and starts a daemon thread that handles one connection
 * at a time. A request is the token, one space, then a command, and the reply is one "OK ..." or
 * "ERR ..." line. Commands only raise atomic flags here. The game thread later clears them through
 * the consume methods, so no game code runs on the listener thread.
 */
package pro.alvarix.client.integration;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

final class AlvarixControlServer implements AutoCloseable {
    static final String ENDPOINT_FILE = "control-endpoint.properties";
    /**
     * Enough for the 64-character token, the space and the longest accepted command, for example
     * "benchmark 600" at 13 bytes, which makes 78 bytes.
     */
    private static final int MAX_REQUEST_BYTES = 128;
    private final ServerSocket server;
    private final Path endpoint;
    private final String token;
    private final AtomicBoolean shutdownRequested = new AtomicBoolean();
    private final AtomicBoolean benchmarkStartRequested = new AtomicBoolean();
    private final AtomicInteger benchmarkDurationSeconds = new AtomicInteger();
    /**
     * Volatile so the listener thread sees close() and leaves its loop.
     */
    private volatile boolean closed;

    private AlvarixControlServer(ServerSocket server, Path endpoint, String token) {
        this.server = server;
        this.endpoint = endpoint;
        this.token = token;
    }

    static AlvarixControlServer start(Path gameDirectory) throws IOException {
        Path controlDirectory = gameDirectory.resolve("alvarix-client");
        Files.createDirectories(controlDirectory);
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(false);
        // Port 0 lets the operating system choose a free port. The chosen port is only known
        // through the endpoint file written below.
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        byte[] random = new byte[32];
        new SecureRandom().nextBytes(random);
        // 32 random bytes become a 64-character lowercase hex token.
        String token = hex(random);
        final AlvarixControlServer control = new AlvarixControlServer(server,
                controlDirectory.resolve(ENDPOINT_FILE), token);
        try {
            control.writeEndpoint();
        } catch (IOException failure) {
            // Nobody can find the port without the file, so the socket is released.
            server.close();
            throw failure;
        }
        Thread listener = new Thread(new Runnable() {
            @Override
            public void run() {
                control.acceptLoop();
            }
        }, "Alvarix-Control-Server");
        // A daemon thread does not keep the JVM running after the game exits.
        listener.setDaemon(true);
        listener.start();
        return control;
    }

    boolean consumeShutdownRequest() {
        // The plain read skips the write in the common case where nothing is pending. getAndSet
        // then makes sure only one caller sees true for each request.
        return shutdownRequested.get() && shutdownRequested.getAndSet(false);
    }

    int consumeBenchmarkDurationSeconds() {
        // A result of 0 means no benchmark is pending. Otherwise the value is between 30 and 600,
        // as checked in handle.
        return benchmarkDurationSeconds.getAndSet(0);
    }

    boolean consumeBenchmarkStartRequest() {
        return benchmarkStartRequested.getAndSet(false);
    }

    /**
     * Clients are handled one by one on this thread. Closing the server socket makes accept throw,
     * and the closed flag then ends the loop. An oversized request throws from readRequest, and
     * the finally block still closes that client.
     */
    private void acceptLoop() {
        while (!closed) {
            try {
                Socket client = server.accept();
                try {
                    handle(client);
                } finally {
                    client.close();
                }
            } catch (SocketTimeoutException ignored) {
            } catch (IOException failure) {
                if (!closed) {
                    // Failures while still open are ignored and the loop keeps accepting.
                }
            }
        }
    }

    private void handle(Socket client) throws IOException {
        // A client that sends nothing blocks each read for at most 2 seconds before it fails, so
        // it cannot hold up the loop longer than that per read.
        client.setSoTimeout(2000);
        OutputStream output = client.getOutputStream();
        if (!client.getInetAddress().isLoopbackAddress()) {
            write(output, "ERR local-only");
            return;
        }
        String request = readRequest(client.getInputStream());
        int separator = request.indexOf(' ');
        // A separator at index 0 (empty token) or a missing space (-1) is refused.
        // MessageDigest.isEqual compares the whole token bytes with the given prefix.
        if (separator <= 0 || !MessageDigest.isEqual(
                token.getBytes(StandardCharsets.US_ASCII),
                request.substring(0, separator).getBytes(StandardCharsets.US_ASCII))) {
            write(output, "ERR unauthorized");
            return;
        }
        String command = request.substring(separator + 1);
        if ("shutdown".equals(command)) {
            shutdownRequested.set(true);
            write(output, "OK shutdown-requested");
            return;
        }
        // Benchmark commands work only when the system property alvarix.development.benchmark is
        // true. Otherwise they fall through to unsupported-command.
        if ("benchmark-start".equals(command) && Boolean.getBoolean("alvarix.development.benchmark")) {
            benchmarkStartRequested.set(true);
            write(output, "OK benchmark-start-requested");
            return;
        }
        // The number must parse and lie between 30 and 600 inclusive. For example, "benchmark 20"
        // or "benchmark x" falls through to the unsupported-command reply.
        if (command.startsWith("benchmark ") && Boolean.getBoolean("alvarix.development.benchmark")) {
            try {
                int seconds = Integer.parseInt(command.substring("benchmark ".length()));
                if (seconds >= 30 && seconds <= 600) {
                    benchmarkDurationSeconds.set(seconds);
                    write(output, "OK benchmark-requested");
                    return;
                }
            } catch (NumberFormatException ignored) {
            }
        }
        write(output, "ERR unsupported-command");
    }

    /**
     * Reads one line byte by byte until '\n' or end of stream, dropping every '\r' so CRLF input
     * works. The line is at most MAX_REQUEST_BYTES bytes; a longer line throws an IOException.
     */
    private static String readRequest(InputStream input) throws IOException {
        byte[] buffer = new byte[MAX_REQUEST_BYTES];
        int count = 0;
        while (true) {
            int next = input.read();
            if (next < 0 || next == '\n') {
                return new String(buffer, 0, count, StandardCharsets.US_ASCII);
            }
            if (next == '\r') {
                continue;
            }
            if (count == buffer.length) {
                throw new IOException("request too large");
            }
            buffer[count++] = (byte) next;
        }
    }

    private static void write(OutputStream output, String message) throws IOException {
        output.write((message + "\n").getBytes(StandardCharsets.US_ASCII));
        output.flush();
    }

    private void writeEndpoint() throws IOException {
        String text = "port=" + server.getLocalPort() + "\n"
                + "token=" + token + "\n"
                + "pid=" + processId() + "\n";
        // The file is written as endpoint name plus ".part" and then moved into place, so a reader
        // sees either the old file or the complete new one, never a half-written one.
        Path temporary = endpoint.resolveSibling(endpoint.getFileName().toString() + ".part");
        Files.write(temporary, text.getBytes(StandardCharsets.US_ASCII));
        try {
            Files.move(temporary, endpoint, StandardCopyOption.ATOMIC_MOVE,
                    StandardCopyOption.REPLACE_EXISTING);
        } catch (AtomicMoveNotSupportedException ignored) {
            // On file systems without atomic moves, the file is still replaced, but without that
            // guarantee.
            Files.move(temporary, endpoint, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    @Override
    public void close() {
        // Repeated calls return at once. The endpoint file is deleted so tools do not find a port
        // that is no longer listening.
        if (closed) {
            return;
        }
        closed = true;
        try {
            server.close();
        } catch (IOException ignored) {
        }
        try {
            Files.deleteIfExists(endpoint);
        } catch (IOException ignored) {
        }
    }

    private static long processId() {
        // The runtime name often has the form pid@host. Only the part before '@' is parsed, and -1
        // is returned when that part is not a number.
        String name = ManagementFactory.getRuntimeMXBean().getName();
        int at = name.indexOf('@');
        try {
            return Long.parseLong(at < 0 ? name : name.substring(0, at));
        } catch (NumberFormatException ignored) {
            return -1L;
        }
    }

    private static String hex(byte[] value) {
        StringBuilder result = new StringBuilder(value.length * 2);
        for (byte item : value) {
            // Masking with 0xff turns a negative byte into 0 to 255 first, so for example the byte
            // -1 becomes "ff".
            result.append(String.format("%02x", item & 0xff));
        }
        return result.toString();
    }
}
