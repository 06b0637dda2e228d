/*
 * Exercises the control port that AlvarixHooks.initialize opens. The test reads the endpoint
 * properties file under alvarix-client in the game directory, connects over loopback with the
 * token it finds, and checks the one-line reply to each command. An accepted shutdown only reaches
 * the game when AlvarixHooks.onClientTick runs, which TestGame counts. A second test starts the
 * server directly and checks that close() deletes the endpoint file.
 */
package pro.alvarix.client.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pro.alvarix.client.api.GameAccess;

class AlvarixControlServerTest {
    @TempDir
    Path dir;

    /** A game with a player; it counts the shutdown requests it receives. */
    static class TestGame implements GameAccess {
        /**
         * Incremented by each alvarix$requestGracefulShutdown call, so the test can assert exactly
         * one delivery.
         */
        int shutdowns;
        public boolean alvarix$hasPlayer() { return true; }
        public double alvarix$getPlayerX() { return 0; }
        public double alvarix$getPlayerY() { return 0; }
        public double alvarix$getPlayerZ() { return 0; }
        public int alvarix$getDebugFps() { return 60; }
        public void alvarix$setSprinting(boolean sprinting) { }
        public void alvarix$requestGracefulShutdown() { shutdowns++; }
    }

    /**
     * Sends one newline-terminated US-ASCII line and reads one reply line; the socket closes after
     * each request, so every command uses a new connection.
     */
    private static String send(int port, String request) throws IOException {
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
            socket.getOutputStream().write((request + "\n").getBytes(StandardCharsets.US_ASCII));
            return new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII)).readLine();
        }
    }

    private static Properties endpoint(Path gameDirectory) throws IOException {
        Properties values = new Properties();
        // The endpoint file is a Properties file whose port, token and pid keys the test reads.
        try (Reader reader = Files.newBufferedReader(gameDirectory.resolve("alvarix-client").resolve(AlvarixControlServer.ENDPOINT_FILE))) {
            values.load(reader);
        }
        return values;
    }

    @Test
    void shutdownWithTheTokenReachesTheGameOnTheNextTick() throws IOException {
        AlvarixHooks.initialize(dir.toFile());
        Properties endpoint = endpoint(dir);
        int port = Integer.parseInt(endpoint.getProperty("port"));
        String token = endpoint.getProperty("token");
        // The server runs inside this JVM, so the pid it records is the test process's own.
        assertEquals(ProcessHandle.current().pid(), Long.parseLong(endpoint.getProperty("pid")));

        // The token with its first character replaced by x is refused as unauthorized.
        assertEquals("ERR unauthorized", send(port, "x" + token.substring(1) + " shutdown"));
        // Benchmark is refused while alvarix.development.benchmark is unset and accepted once it
        // is "true", so the property is read when the request arrives.
        assertEquals("ERR unsupported-command", send(port, token + " benchmark 45"));
        System.setProperty("alvarix.development.benchmark", "true");
        try {
            assertEquals("OK benchmark-requested", send(port, token + " benchmark 45"));
            assertEquals("OK benchmark-start-requested", send(port, token + " benchmark-start"));
        } finally {
            // Cleared in finally so later tests in the same JVM do not see the benchmark enabled.
            System.clearProperty("alvarix.development.benchmark");
        }
        assertEquals("ERR unsupported-command", send(port, token + " restart"));
        assertEquals("OK shutdown-requested", send(port, token + " shutdown"));

        TestGame game = new TestGame();
        // One tick is enough for the earlier shutdown request to reach the game.
        AlvarixHooks.onClientTick(game);
        assertEquals(1, game.shutdowns);
    }

    @Test
    void closeRemovesTheEndpointFile() throws IOException {
        // start(dir) writes the endpoint file under dir/alvarix-client.
        AlvarixControlServer control = AlvarixControlServer.start(dir);
        assertTrue(Files.exists(dir.resolve("alvarix-client").resolve(AlvarixControlServer.ENDPOINT_FILE)));
        control.close();
        assertFalse(Files.exists(dir.resolve("alvarix-client").resolve(AlvarixControlServer.ENDPOINT_FILE)));
    }
}
