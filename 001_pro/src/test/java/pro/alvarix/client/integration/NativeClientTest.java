package pro.alvarix.client.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** The stand-in client started as a user starts it and played through its ticks and frames. */
class NativeClientTest {
    /** The colour in which Keystrokes labels a held key. */
    private static final int HELD = 0xFFF2F4EF;

    @TempDir
    Path dir;

    @Test
    void hudShowsTheWorldFileAndFollowsThePlayer() throws Exception {
        System.setProperty("standin.world", Files.write(dir.resolve("world.properties"), List.of("position=0.5,64,0.5", "ping=42",
                "armor.3=Diamond Helmet,100,363", "potion.0=potion.moveSpeed,1,600", "target=0.5,64,3.5")).toString());
        NativeGame game = new NativeGame(dir);
        Object mc = game.make("ave", dir.toFile());
        game.call(mc, "startGame");
        // The first frame takes the mouse into the window and finds the target under the crosshair.
        game.call(mc, "av");

        game.mouse(0, true);
        game.mouse(0, false);
        game.key(17, true);
        for (int tick = 0; tick < 10; tick++) game.call(mc, "s");
        // 600 pixels to the right turn the player a quarter, to the west.
        game.set(game.type("org.lwjgl.input.Mouse"), "dx", 600);
        game.call(mc, "av");
        game.call(mc, "s");
        game.call(mc, "av");
        Map<?, ?> drawn = (Map<?, ?>) game.get(game.get(mc, "fontRenderer"), "drawn");

        for (String text : new String[] {"Reach: 2.70 blocks", "LMB: 1 | RMB: 0 CPS", "XYZ: 0 / 64 / 2", "W 90°", "Ping: 42 ms",
                "Helmet: 263/363 (72%)", "moveSpeed II 0:29"}) {
            assertTrue(drawn.containsKey(text), text + " in " + drawn.keySet());
        }
        assertEquals(HELD, drawn.get("W"));
    }

    /** The README's start, in a JVM of its own: the client runs until the control port asks it to stop. */
    @Test
    @Timeout(30)
    void shutdownOnTheControlPortClosesTheClient() throws Exception {
        Path gameDirectory = dir.resolve("game");
        Process client = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Djava.library.path=" + System.getProperty("java.library.path"), "-cp", System.getProperty("java.class.path"),
                "net.minecraft.launchwrapper.Launch", "--tweakClass", AlvarixNativeTweaker.class.getName(), "--gameDir", gameDirectory.toString())
                .inheritIO().start();
        Path endpointFile = gameDirectory.resolve("alvarix-client").resolve(AlvarixControlServer.ENDPOINT_FILE);
        try {
            while (client.isAlive() && !Files.exists(endpointFile)) Thread.sleep(50);
            Properties endpoint = new Properties();
            try (Reader reader = Files.newBufferedReader(endpointFile)) {
                endpoint.load(reader);
            }

            String reply;
            try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), Integer.parseInt(endpoint.getProperty("port")))) {
                socket.getOutputStream().write((endpoint.getProperty("token") + " shutdown\n").getBytes(StandardCharsets.US_ASCII));
                reply = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII)).readLine();
            }

            assertEquals("OK shutdown-requested", reply);
            assertTrue(client.waitFor(20, TimeUnit.SECONDS));
            assertEquals(0, client.exitValue());
            assertFalse(Files.exists(endpointFile));
        } finally {
            // A client that failed to close is not left running.
            client.destroyForcibly();
        }
    }
}
