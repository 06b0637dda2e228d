package pro.alvarix.client.forge;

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

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiMultiplayer;
import net.minecraft.client.settings.GameSettings;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.launcher.FMLTweaker;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.input.Keyboard;

import pro.alvarix.client.integration.AlvarixHooks;

/** The Forge flavour as FML loads it from the built jar, played through the stand-in's ticks and frames. */
class ForgeClientIT {
    /** The colour in which Keystrokes labels a held key. */
    private static final int HELD = 0xFFF2F4EF;

    @TempDir
    Path dir;

    @Test
    void hudShowsTheWorldFileAndFollowsThePlayer() throws Throwable {
        ForgeGame.run(dir, ForgeClientIT.class, "hud");
    }

    static void hud(Path dir) throws Exception {
        Minecraft mc = ForgeGame.start(dir, "position=0.5,64,0.5", "ping=42", "armor.3=Diamond Helmet,100,363",
                "potion.0=potion.moveSpeed,1,600", "target=0.5,64,3.5");
        assertTrue(Loader.isModLoaded("sparsclient"));
        ForgeGame.mouse(0, true);
        ForgeGame.mouse(0, false);
        ForgeGame.key(Keyboard.KEY_W, true);
        for (int tick = 0; tick < 10; tick++) mc.func_71407_l();
        mc.frame();
        Map<String, Integer> drawn = mc.field_71466_p.drawn;

        for (String text : new String[] {"Reach: 2.70 blocks", "LMB: 1 | RMB: 0 CPS", "XYZ: 0 / 64 / 2", "S 0°", "Ping: 42 ms",
                "Helmet: 263/363 (72%)", "moveSpeed II 0:29"}) {
            assertTrue(drawn.containsKey(text), text + " in " + drawn.keySet());
        }
        assertEquals(HELD, drawn.get("W"));
    }

    @Test
    void keysToggleSprintAndSneakAndOpenTheScreens() throws Throwable {
        ForgeGame.run(dir, ForgeClientIT.class, "keys");
    }

    static void keys(Path dir) throws Exception {
        Minecraft mc = ForgeGame.start(dir);
        AlvarixHooks.module("toggle-sneak").setEnabled(true);
        ForgeGame.tap(Keyboard.KEY_R);
        ForgeGame.key(Keyboard.KEY_W, true);
        // The core takes the key at the end of the tick; the player sprints from the next one.
        mc.func_71407_l();
        mc.func_71407_l();
        boolean sprinting = mc.field_71439_g.func_70051_ag();
        ForgeGame.tap(Keyboard.KEY_LSHIFT);
        mc.func_71407_l();
        double z = mc.field_71439_g.field_70161_v;
        mc.func_71407_l();
        assertTrue(sprinting);
        assertTrue(mc.field_71439_g.func_70093_af());
        // With Shift let go, the toggled sneak still carries the player 0.065 blocks a tick.
        assertEquals(z + 0.065, mc.field_71439_g.field_70161_v, 1e-9);
        // W let go inside the inventory: opening it let go of the keys, so the player stands once it closes.
        ForgeGame.tap(Keyboard.KEY_E);
        mc.func_71407_l();
        ForgeGame.key(Keyboard.KEY_W, false);
        ForgeGame.tap(Keyboard.KEY_ESCAPE);
        mc.func_71407_l();
        z = mc.field_71439_g.field_70161_v;
        mc.func_71407_l();
        assertEquals(null, mc.field_71462_r);
        assertEquals(z, mc.field_71439_g.field_70161_v);

        ForgeGame.tap(Keyboard.KEY_RSHIFT);
        mc.func_71407_l();
        mc.frame();
        assertEquals("ForgeAlvarixScreen", mc.field_71462_r.getClass().getSimpleName());
        ForgeGame.tap(Keyboard.KEY_RSHIFT);
        mc.func_71407_l();
        assertEquals(null, mc.field_71462_r);
        ForgeGame.tap(Keyboard.KEY_RCONTROL);
        mc.func_71407_l();
        mc.frame();
        assertEquals("ForgeAlvarixScreen", mc.field_71462_r.getClass().getSimpleName());
    }

    @Test
    void chatRunsTheAlvarixCommand() throws Throwable {
        ForgeGame.run(dir, ForgeClientIT.class, "chat");
    }

    static void chat(Path dir) throws Exception {
        Minecraft mc = ForgeGame.start(dir);
        say(mc, "/alvarix trace status");
        say(mc, "/alvarix nothing");
        say(mc, "/alvarix profile quality");
        say(mc, "/alvarix profile nope");
        mc.frame();
        Map<String, Integer> drawn = mc.field_71466_p.drawn;

        assertTrue(drawn.keySet().stream().anyMatch(text -> text.startsWith("Alvarix trace")), drawn.keySet().toString());
        assertTrue(drawn.keySet().stream().anyMatch(text -> text.startsWith("/alvarix profile competitive|balanced|quality;")), drawn.keySet().toString());
        // A client command that fails shows its usage and is not sent as chat.
        assertFalse(drawn.containsKey("<Player> /alvarix profile nope"), drawn.keySet().toString());
        // The profile is saved in options.txt, and the next start reads it back.
        assertEquals(16, new GameSettings(mc, dir.toFile()).field_151451_c);
    }

    @Test
    void f9AndF8WriteTheReports() throws Throwable {
        ForgeGame.run(dir, ForgeClientIT.class, "telemetry");
    }

    /** The telemetry switches are read as the game's classes load, here in the scenario's own loader. */
    static void telemetry(Path dir) throws Exception {
        Path performance = dir.resolve("performance.json"), input = dir.resolve("input.json");
        System.setProperty("alvarix.performance.telemetry", "true");
        System.setProperty("alvarix.input.telemetry", "true");
        System.setProperty("alvarix.performance.output", performance.toString());
        System.setProperty("alvarix.input.output", input.toString());
        try {
            Minecraft mc = ForgeGame.start(dir);
            ForgeGame.tap(Keyboard.KEY_F9);
            mc.func_71407_l();
            boolean inputAfterF9 = Files.exists(input);
            ForgeGame.tap(Keyboard.KEY_F8);
            mc.func_71407_l();

            assertTrue(Files.exists(performance));
            assertFalse(inputAfterF9);
            assertTrue(Files.exists(input));
        } finally {
            for (String name : new String[] {"alvarix.performance.telemetry", "alvarix.input.telemetry"}) System.clearProperty(name);
        }
    }

    /** T opens the chat, the line is typed straight after, in the same batch of events, and Enter sends it. */
    private static void say(Minecraft mc, String line) {
        ForgeGame.tap(Keyboard.KEY_T);
        for (char character : line.toCharArray()) ForgeGame.key(Keyboard.KEY_NONE, true, character);
        ForgeGame.tap(Keyboard.KEY_RETURN);
        mc.func_71407_l();
    }

    /** FOV Changer, No Hurt Cam, Soft Shift and 1.7 Animations are on at the first start and at two restarts, as their patches are in place when the mod starts. */
    @Test
    void gatedVisualModulesStayOnAcrossRestarts() throws Throwable {
        for (int restart = 0; restart < 3; restart++) {
            // Each start's patches set these anew.
            System.getProperties().keySet().removeIf(key -> key.toString().startsWith("alvarix.compat."));
            ForgeGame.run(dir, ForgeClientIT.class, "gatedModules");
        }
    }

    static void gatedModules(Path dir) throws Exception {
        ForgeGame.start(dir);
        for (String id : new String[] {"fov-changer", "no-hurt-cam", "soft-shift", "classic-animations"}) assertTrue(AlvarixHooks.module(id).enabled(), id);
    }

    /** The multiplayer screen lists the servers of the servers.dat in the directory that alvarix.servers.directory shares. */
    @Test
    void multiplayerScreenListsTheSharedServers() throws Throwable {
        Path shared = Files.createDirectories(dir.resolve("shared"));
        Files.write(shared.resolve("servers.dat"), List.of("Example,play.example.net", "Local,mc.local:25565"));
        System.setProperty("alvarix.servers.directory", shared.toString());
        try {
            ForgeGame.run(dir, ForgeClientIT.class, "multiplayer");
        } finally {
            System.clearProperty("alvarix.servers.directory");
        }
    }

    static void multiplayer(Path dir) throws Exception {
        Minecraft mc = ForgeGame.start(dir);
        mc.func_147108_a(new GuiMultiplayer(null));
        mc.frame();

        assertTrue(mc.field_71466_p.drawn.keySet().containsAll(List.of("Example", "play.example.net", "Local", "mc.local:25565")), mc.field_71466_p.drawn.keySet().toString());
    }

    /** The README's start, in a JVM of its own: the client runs until the control port asks it to stop. */
    @Test
    @Timeout(60)
    void shutdownOnTheControlPortClosesTheClient() throws Exception {
        Path jar = Path.of(System.getProperty("alvarix.forge.jar"));
        Files.createDirectories(dir.resolve("mods"));
        Files.copy(jar, dir.resolve("mods").resolve(jar.getFileName()));
        Process client = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Djava.library.path=" + System.getProperty("java.library.path"), "-cp", System.getProperty("java.class.path"),
                "net.minecraft.launchwrapper.Launch", "--tweakClass", FMLTweaker.class.getName(), "--gameDir", dir.toString())
                .inheritIO().start();
        Path endpointFile = dir.resolve("alvarix-client").resolve("control-endpoint.properties");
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
