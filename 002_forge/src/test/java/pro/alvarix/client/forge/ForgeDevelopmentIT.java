package pro.alvarix.client.forge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.common.launcher.FMLTweaker;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;

import pro.alvarix.client.forge.engine.PlacementHooks;

/** The mod's development jobs, switched on by their launch properties, as FML loads the built mod jar from the main menu. */
class ForgeDevelopmentIT {
    private static final String[] PROPERTIES = {"standin.mainMenu", "alvarix.development.functional", "alvarix.placement.level",
            "alvarix.development.placementCheck", "alvarix.development.shader", "alvarix.development.width", "alvarix.development.height"};

    @TempDir
    Path dir;

    /**
     * The functional scene from the main menu: the integrated server builds the arena that the
     * client sees, the checks pass, the menu and editor are shot from the framebuffer, and the
     * status ends rendered; the physical placement check is then armed, the local shader pack
     * passes and the development display has the size asked.
     */
    @Test
    void functionalSceneEndsRendered() throws Throwable {
        Files.createDirectories(dir.resolve("shaderpacks"));
        try (ZipOutputStream pack = new ZipOutputStream(Files.newOutputStream(dir.resolve("shaderpacks/Plain.zip")))) {
            pack.putNextEntry(new ZipEntry("shaders/final.fsh"));
        }
        String[] values = {"true", "true", "1", "true", "Plain.zip", "1000", "600"};
        for (int i = 0; i < values.length; i++) System.setProperty(PROPERTIES[i], values[i]);
        try {
            ForgeGame.run(dir, ForgeDevelopmentIT.class, "functional");
        } finally {
            for (String name : PROPERTIES) System.clearProperty(name);
            Display.setDisplayMode(new DisplayMode(854, 480));
        }
    }

    static void functional(Path dir) throws Exception {
        Minecraft mc = new Minecraft(dir.toFile(), 854, 480);
        mc.startGame();
        Properties status = play(mc, dir.resolve("alvarix-client/functional-status.properties"));
        Properties counters = read(dir.resolve("alvarix-client/functional-counters.properties"));

        assertEquals("rendered", status.getProperty("status"), status.toString());
        assertTrue(counters.getProperty("shader").startsWith("PASS: Plain.zip"), counters.toString());
        assertEquals("1000x600", counters.getProperty("width") + "x" + counters.getProperty("height"));
        assertEquals("waiting", read(dir.resolve("alvarix-client/physical-placement-status.properties")).getProperty("status"));
        assertFalse(mc.field_71452_i.particles().isEmpty());
        for (String shot : new String[] {"world", "modules", "editor"}) {
            BufferedImage image = ImageIO.read(dir.resolve("screenshots/alvarix-functional-" + shot + ".png").toFile());
            Set<Integer> colours = new HashSet<>();
            for (int x = 0; x < image.getWidth(); x += 20) for (int y = 0; y < image.getHeight(); y += 20) colours.add(image.getRGB(x, y));
            assertTrue(colours.size() > 10, shot + " has " + colours.size() + " colours");
        }
    }

    /** A shader pack that is not in shaderpacks/ stops the scene before it takes the main menu. */
    @Test
    void missingShaderPackFailsTheScene() throws Throwable {
        System.setProperty("standin.mainMenu", "true");
        System.setProperty("alvarix.development.functional", "true");
        System.setProperty("alvarix.development.shader", "Missing.zip");
        try {
            ForgeGame.run(dir, ForgeDevelopmentIT.class, "missingPack");
        } finally {
            for (String name : PROPERTIES) System.clearProperty(name);
        }
    }

    static void missingPack(Path dir) throws Exception {
        Minecraft mc = new Minecraft(dir.toFile(), 854, 480);
        mc.startGame();
        Properties status = play(mc, dir.resolve("alvarix-client/functional-status.properties"));

        assertEquals("failed", status.getProperty("status"));
        assertTrue(status.getProperty("message").contains("Shader test requires an existing local pack filename"), status.toString());
        assertEquals(null, mc.field_71441_e);
    }

    /** The start resets the placement level, unless the launch gives one. */
    @Test
    void launchPlacementLevelStands() throws Throwable {
        System.setProperty("standin.mainMenu", "true");
        try {
            ForgeGame.run(dir, ForgeDevelopmentIT.class, "levelReset");
            System.setProperty("alvarix.placement.level", "1");
            ForgeGame.run(dir, ForgeDevelopmentIT.class, "levelGiven");
        } finally {
            for (String name : PROPERTIES) System.clearProperty(name);
        }
    }

    static void levelReset(Path dir) throws Exception {
        new Minecraft(dir.toFile(), 854, 480).startGame();
        assertEquals(0, PlacementHooks.level);
    }

    static void levelGiven(Path dir) throws Exception {
        new Minecraft(dir.toFile(), 854, 480).startGame();
        assertEquals(1, PlacementHooks.level);
    }

    /**
     * The final capture, with Patcher, the balanced preset and a 3440x1440 screen of its own,
     * measures the arena and writes one valid result; a second run with the same ID is refused
     * and leaves it as it was.
     */
    @Test
    @Timeout(300)
    void finalCaptureWritesOneResult() throws Exception {
        Path patcher = Path.of(System.getProperty("alvarix.patcher.jar"));
        Files.createDirectories(dir.resolve("mods"));
        Files.copy(patcher, dir.resolve("mods").resolve(patcher.getFileName()), StandardCopyOption.REPLACE_EXISTING);
        Path result = dir.resolve("alvarix-client/final-captures/Final-20260101-120000/result.properties");
        Path status = dir.resolve("alvarix-client/functional-status.properties");
        String[] properties = {"standin.mainMenu=true", "alvarix.development.functional=true", "alvarix.placement.level=1",
                "alvarix.performance.preset=balanced", "alvarix.development.finalCapture=true", "alvarix.development.finalRunId=Final-20260101-120000"};

        stop(await(client(dir, true, properties), result));
        Properties captured = read(result);
        String written = Files.readString(result);
        Files.delete(status);
        stop(await(client(dir, true, properties), status));

        assertEquals("true", captured.getProperty("valid"), captured.toString());
        assertEquals("3440", captured.getProperty("width"));
        assertTrue(Long.parseLong(captured.getProperty("frames")) > 0);
        assertEquals("failed", read(status).getProperty("status"));
        assertTrue(read(status).getProperty("message").contains("Capture ID already used"));
        assertEquals(written, Files.readString(result));
    }

    /**
     * Two clients on this machine: one runs the scene with its TCP listener, the other joins it
     * from the main menu and passes; a join to a closed port is refused, logged and fails.
     */
    @Test
    @Timeout(180)
    void loopbackJoinPassesAndARefusalFails() throws Throwable {
        int open = freePort(), closed = freePort();
        Path host = dir.resolve("host");
        Process listener = await(client(host, false, "standin.mainMenu=true", "alvarix.development.functional=true", "alvarix.placement.level=1",
                "alvarix.development.loopbackListenPort=" + open), host.resolve("alvarix-client/functional-status.properties"));
        Properties joined, refused;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream err = System.err;
        try {
            joined = join(dir.resolve("joined"), open);
            System.setErr(new PrintStream(log, true));
            refused = join(dir.resolve("refused"), closed);
        } finally {
            System.setErr(err);
            stop(listener);
        }

        assertEquals("passed", joined.getProperty("status"), joined.toString());
        assertEquals("failed", refused.getProperty("status"));
        assertTrue(refused.getProperty("message").contains("Loopback connection rejected"), refused.toString());
        assertTrue(log.toString().contains("Couldn't connect to server 127.0.0.1:" + closed + ": java.io.IOException: Connection refused"), log.toString());
    }

    /** The joining client, as the marker file and the port allow it, until its status is written. */
    private static Properties join(Path gameDir, int port) throws Throwable {
        Files.createDirectories(gameDir);
        Files.createFile(gameDir.resolve(".alvarix-loopback-disposable"));
        System.setProperty("standin.mainMenu", "true");
        System.setProperty("alvarix.development.loopbackJoinPort", Integer.toString(port));
        try {
            ForgeGame.run(gameDir, ForgeDevelopmentIT.class, "joining");
        } finally {
            System.clearProperty("standin.mainMenu");
            System.clearProperty("alvarix.development.loopbackJoinPort");
        }
        return read(gameDir.resolve("alvarix-client/loopback-status.properties"));
    }

    static void joining(Path dir) throws Exception {
        Minecraft mc = new Minecraft(dir.toFile(), 854, 480);
        mc.startGame();
        for (int tick = 0; tick < 2000 && !Files.exists(dir.resolve("alvarix-client/loopback-status.properties")); tick++) {
            Thread.sleep(5);
            mc.func_71407_l();
            mc.frame();
        }
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    /** The Forge start in a JVM of its own with the given properties, on a 3440x1440 Xvfb screen of its own if asked. */
    private static Process client(Path gameDir, boolean ownScreen, String... properties) throws IOException {
        Path jar = Path.of(System.getProperty("alvarix.forge.jar"));
        Files.createDirectories(gameDir.resolve("mods"));
        Files.copy(jar, gameDir.resolve("mods").resolve(jar.getFileName()), StandardCopyOption.REPLACE_EXISTING);
        List<String> command = new ArrayList<>(ownScreen ? List.of("xvfb-run", "-a", "-s", "-screen 0 3440x1440x24") : List.of());
        command.addAll(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-Djava.library.path=" + System.getProperty("java.library.path")));
        for (String property : properties) command.add("-D" + property);
        command.addAll(List.of("-cp", System.getProperty("java.class.path"), "net.minecraft.launchwrapper.Launch",
                "--tweakClass", FMLTweaker.class.getName(), "--gameDir", gameDir.toString()));
        return new ProcessBuilder(command).inheritIO().start();
    }

    /** Waits until the client has written the file, whole. */
    private static Process await(Process client, Path file) throws InterruptedException {
        while (client.isAlive() && !Files.exists(file)) Thread.sleep(200);
        Thread.sleep(500);
        return client;
    }

    /** Stops the game; under xvfb-run, which then stops the screen it started and ends. */
    private static void stop(Process client) throws InterruptedException {
        client.descendants().filter(child -> child.info().command().orElse("").endsWith("/java")).findFirst()
                .orElse(client.toHandle()).destroyForcibly();
        client.waitFor(20, TimeUnit.SECONDS);
    }

    /** Ticks, a frame every second tick, until the status file ends in rendered or failed. */
    private static Properties play(Minecraft mc, Path statusFile) throws Exception {
        for (int tick = 0; tick < 4000; tick++) {
            mc.func_71407_l();
            if (tick % 2 == 0) mc.frame();
            if (Files.exists(statusFile) && read(statusFile).getProperty("status", "").matches("rendered|failed")) break;
        }
        return read(statusFile);
    }

    private static Properties read(Path file) throws IOException {
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(file)) {
            properties.load(reader);
        }
        return properties;
    }
}
