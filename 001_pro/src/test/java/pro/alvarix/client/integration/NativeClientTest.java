package pro.alvarix.client.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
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
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

import pro.alvarix.client.cosmetics.AlvarixCosmeticsRuntime;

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

    @Test
    void aPlayerOfTheCosmeticsSnapshotIsDrawnWearingItsCapeAndOthersBare() throws Exception {
        String id = "0f4c9d1e-2b3a-4c5d-8e6f-7a8b9c0d1e2f";
        System.setProperty("alvarix.cosmetics.snapshot", Files.writeString(dir.resolve("cosmetics.properties"), id + ".cape=FF3A88C9,1,false,0").toString());
        // Looking south, the player with the UUID stands to the right, the other one to the left.
        System.setProperty("standin.world", Files.write(dir.resolve("world.properties"), List.of("player.0=-0.5,64,4.5," + id, "player.1=2.5,64,4.5")).toString());
        ByteBuffer pixels = BufferUtils.createByteBuffer(854 * 480 * 4).order(ByteOrder.BIG_ENDIAN);
        try {
            // Read at start, as AlvarixHooks.initialize reads it.
            AlvarixCosmeticsRuntime.loadFromProperty();
            NativeGame game = new NativeGame(dir);
            Object mc = game.make("ave", dir.toFile());
            game.call(mc, "startGame");
            game.call(game.get(mc, "entityRenderer"), "a", 2, 0F, 0L);
            GL11.glReadPixels(0, 0, 854, 480, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
        } finally {
            System.clearProperty("standin.world");
            System.clearProperty("alvarix.cosmetics.snapshot");
            AlvarixCosmeticsRuntime.loadFromProperty();
        }
        int[] cape = new int[2];
        for (int pixel = 0; pixel < 854 * 480; pixel++) {
            if (pixels.getInt(pixel * 4) >>> 8 == 0x3A88C9) cape[pixel % 854 < 427 ? 0 : 1]++;
        }

        assertEquals(0, cape[0]);
        assertTrue(cape[1] > 1000, cape[1] + " cape pixels");
    }

    /** Starts the game at the main menu, opens its Multiplayer screen and types into it; returns what a frame then draws. */
    private static Map<?, ?> multiplayer(Path gameDirectory, String typed) {
        NativeGame game = new NativeGame(gameDirectory);
        Object mc = game.make("ave", gameDirectory.toFile());
        game.call(mc, "startGame");
        // The first frame lets the mouse go, as the menu is open; then the Multiplayer button is clicked.
        game.call(mc, "av");
        game.mouse(0, true, 426, 218, 0);
        game.call(mc, "s");
        for (char character : typed.toCharArray()) game.key(character == '\t' ? 15 : character == '\n' ? 28 : 0, character, true);
        game.call(mc, "s");
        game.call(mc, "av");
        return (Map<?, ?>) game.get(game.get(mc, "fontRenderer"), "drawn");
    }

    @Test
    void aServerAddedInOneGameDirectoryIsListedInAnotherThatSharesTheServerList() throws Exception {
        System.setProperty("standin.mainMenu", "true");
        System.setProperty("alvarix.servers.directory", Files.createDirectories(dir.resolve("shared")).toString());
        Map<?, ?> listed;
        try {
            multiplayer(dir.resolve("first"), "Shared\tplay.example.net:25565\n");
            listed = multiplayer(dir.resolve("second"), "");
        } finally {
            System.clearProperty("standin.mainMenu");
            System.clearProperty("alvarix.servers.directory");
        }

        assertTrue(listed.containsKey("Shared") && listed.containsKey("play.example.net:25565"), listed.keySet().toString());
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
