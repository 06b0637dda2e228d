package pro.alvarix.client.forge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.ISound;
import net.minecraft.client.gui.GuiDisconnected;
import net.minecraft.client.gui.GuiMainMenu;
import net.minecraft.client.gui.GuiMultiplayer;
import net.minecraft.client.gui.inventory.GuiInventory;
import net.minecraft.client.multiplayer.GuiConnecting;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.network.NetworkSystem;
import net.minecraft.world.WorldSettings;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.BufferUtils;
import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

import pro.alvarix.client.core.module.MenuOption;
import pro.alvarix.client.core.module.MenuPage;
import pro.alvarix.client.integration.AlvarixHooks;

/** The HUD, GUI, chat, sound and connection modules, each switched on and set through its menu page, in the game as FML loads the mod. */
class ForgeFeatureModulesIT {
    private static final int MAGENTA = 0xFF00FF;

    @TempDir
    Path dir;

    /** The preset's arm is drawn where the dot preset leaves the world; a painted corner pixel, cleared and undone, is drawn after Save. */
    @Test
    void crosshairDrawsItsPresetAndThePaintedPixels() throws Throwable {
        ForgeGame.run(dir, ForgeFeatureModulesIT.class, "crosshair");
    }

    static void crosshair(Path dir) throws Exception {
        Minecraft mc = ForgeGame.start(dir);
        AlvarixHooks.module("crosshair").setEnabled(true);
        option("crosshair", "crosshair-color").color(0xFF000000 | MAGENTA, false);
        mc.frame();
        // The right arm's fifth pixel and the grid's top left cell, at GUI scale 2.
        int cross = pixel(mc, 438, 240);
        option("crosshair", "crosshair-preset").write("DOT");
        mc.frame();
        int dot = pixel(mc, 438, 240);
        option("crosshair", "paint-crosshair").activate();
        // The frame lets the mouse go, so its events carry window positions.
        mc.frame();
        // The painter's cell 0,0, Clear, Undo, then Save.
        click(mc, 153, 43);
        click(mc, 240, 220);
        click(mc, 320, 220);
        click(mc, 70, 220);
        mc.frame();

        assertEquals(MAGENTA, cross);
        assertNotEquals(MAGENTA, dot);
        assertEquals("CUSTOM", option("crosshair", "crosshair-preset").read());
        assertEquals(MAGENTA, pixel(mc, 408, 220));
    }

    /** With the hotbar wheel disabled, the wheel no longer moves the selected slot. */
    @Test
    void scrollWheelKeepsTheHotbarSlot() throws Throwable {
        ForgeGame.run(dir, ForgeFeatureModulesIT.class, "scrollWheel");
    }

    static void scrollWheel(Path dir) throws Exception {
        Minecraft mc = ForgeGame.start(dir);
        ForgeGame.mouse(-1, false, 0, 0, 120);
        mc.func_71407_l();
        int moved = mc.field_71439_g.field_71071_by.field_70461_c;
        option("scroll-wheel", "disable-scroll-wheel").write("true");
        ForgeGame.mouse(-1, false, 0, 0, 120);
        mc.func_71407_l();

        assertEquals(8, moved);
        assertEquals(8, mc.field_71439_g.field_71071_by.field_70461_c);
    }

    /** E opens the inventory, drawn at the module's inventory scale: a spot of the player's box at scale 1 is panel grey at half scale. */
    @Test
    void guiScaleDrawsTheInventoryAtItsScale() throws Throwable {
        ForgeGame.run(dir, ForgeFeatureModulesIT.class, "guiScale");
    }

    static void guiScale(Path dir) throws Exception {
        Minecraft mc = ForgeGame.start(dir);
        AlvarixHooks.module("gui-scale").setEnabled(true);
        option("gui-scale", "gui-scale-0").write("0.5");
        ForgeGame.tap(Keyboard.KEY_E);
        mc.func_71407_l();
        mc.frame();

        assertInstanceOf(GuiInventory.class, mc.field_71462_r);
        assertEquals(0xC6C6C6, pixel(mc, 341, 217));
    }

    /** The module's sidebar, with its own heading and the red points, takes the place of the game's. */
    @Test
    void scoreboardReplacesTheSidebar() throws Throwable {
        ForgeGame.run(dir, ForgeFeatureModulesIT.class, "scoreboard");
    }

    static void scoreboard(Path dir) throws Exception {
        Minecraft mc = ForgeGame.start(dir, "sidebar=My Server", "sidebar.0=Kills,3", "sidebar.1=Coins,120");
        option("scoreboard", "custom-heading").write("Board");
        option("scoreboard", "show-points").write("true");
        for (int tick = 0; tick < 4; tick++) mc.func_71407_l();
        mc.frame();
        Map<String, Integer> drawn = mc.field_71466_p.drawn;

        assertTrue(drawn.keySet().containsAll(List.of("Board", "Coins \u00a7c120", "Kills \u00a7c3")), drawn.keySet().toString());
        assertFalse(drawn.containsKey("My Server"));
    }

    /** The preview shows the title and subtitle, the title in the module's colour. */
    @Test
    void titlesPreviewShowsInTheTitleColour() throws Throwable {
        ForgeGame.run(dir, ForgeFeatureModulesIT.class, "titles");
    }

    static void titles(Path dir) throws Exception {
        Minecraft mc = ForgeGame.start(dir);
        option("titles", "title-color").color(0xFFFF0000, false);
        option("titles", "preview").activate();
        for (int tick = 0; tick < 20; tick++) mc.func_71407_l();
        mc.frame();
        Map<String, Integer> drawn = mc.field_71466_p.drawn;

        assertEquals(0xFF0000, drawn.get("Alvarix") & 0xFFFFFF);
        assertTrue(drawn.containsKey("Title preview"), drawn.keySet().toString());
    }

    /** Lines get a timestamp, the closed chat shows as many as its height holds, the open chat more, and they fade after the visible time. */
    @Test
    void chatStampsSizesAndFadesItsLines() throws Throwable {
        ForgeGame.run(dir, ForgeFeatureModulesIT.class, "chat");
    }

    static void chat(Path dir) throws Exception {
        Minecraft mc = ForgeGame.start(dir);
        AlvarixHooks.module("chat").setEnabled(true);
        option("chat", "chat-timestamps").write("true");
        option("chat", "chat-fade").write("2");
        option("chat", "chat-closed-height").write("20");
        for (String line : new String[] {"one", "two", "three"}) say(mc, line);
        mc.frame();
        List<String> closed = chatLines(mc);
        ForgeGame.tap(Keyboard.KEY_T);
        mc.func_71407_l();
        mc.frame();
        List<String> open = chatLines(mc);
        ForgeGame.tap(Keyboard.KEY_ESCAPE);
        for (int tick = 0; tick < 40; tick++) mc.func_71407_l();
        mc.frame();

        assertEquals(2, closed.size(), closed.toString());
        assertTrue(closed.get(0).matches("\u00a77\\[\\d\\d:\\d\\d\\] \u00a7r<Player> three"), closed.toString());
        assertEquals(3, open.size(), open.toString());
        assertEquals(List.of(), chatLines(mc));
    }

    /** The seconds left on the fuse of primed TNT are drawn above it and count down. */
    @Test
    void tntCountdownShowsTheFuse() throws Throwable {
        ForgeGame.run(dir, ForgeFeatureModulesIT.class, "tnt");
    }

    static void tnt(Path dir) throws Exception {
        Minecraft mc = ForgeGame.start(dir, "tnt.0=0.5,64,3.5,45");
        AlvarixHooks.module("tnt-countdown").setEnabled(true);
        for (int tick = 0; tick < 5; tick++) mc.func_71407_l();
        boolean two = drawsInTheWorld(mc, "2.0s");
        for (int tick = 0; tick < 10; tick++) mc.func_71407_l();

        assertTrue(two, mc.field_71466_p.drawn.keySet().toString());
        assertTrue(drawsInTheWorld(mc, "1.5s"), mc.field_71466_p.drawn.keySet().toString());
    }

    /**
     * Speed, Saturation, Player Count, Pack Display and Playtime read the player's steps, its
     * effort, the players, the packs and the time connected; the packs show again in the next world.
     */
    @Test
    void readoutsShowValuesFromTheWorld() throws Throwable {
        Files.createDirectories(dir.resolve("resourcepacks").resolve("Sphax"));
        Files.createFile(dir.resolve("resourcepacks").resolve("Faithful.zip"));
        // The HUD is drawn each frame, so each readout's text is seen in the frame.
        System.setProperty("alvarix.hud.pixelCache", "false");
        try {
            ForgeGame.run(dir, ForgeFeatureModulesIT.class, "readouts");
        } finally {
            System.clearProperty("alvarix.hud.pixelCache");
        }
    }

    static void readouts(Path dir) throws Exception {
        Minecraft mc = ForgeGame.start(dir, "player.0=3.5,64,5.5", "player.1=-3.5,64,5.5");
        for (String id : new String[] {"speed-display", "saturation", "player-count", "pack-display", "playtime"}) AlvarixHooks.module(id).setEnabled(true);
        ForgeGame.key(Keyboard.KEY_W, true);
        for (int tick = 0; tick < 3; tick++) mc.func_71407_l();
        mc.frame();
        Map<String, Integer> walking = Map.copyOf(mc.field_71466_p.drawn);
        // Sprinting 143 ticks spends the first 4 of exhaustion.
        ForgeGame.key(Keyboard.KEY_LCONTROL, true);
        for (int tick = 0; tick < 143; tick++) mc.func_71407_l();
        Thread.sleep(1000);
        mc.func_71407_l();
        mc.frame();
        Map<String, Integer> drawn = Map.copyOf(mc.field_71466_p.drawn);
        mc.leaveWorld();
        mc.func_71407_l();
        mc.func_71371_a("Next", "Next", new WorldSettings(0L, WorldSettings.GameType.SURVIVAL, false, false, null));
        mc.func_71407_l();
        mc.frame();

        assertTrue(walking.containsKey("Speed: 4.3 b/s"), walking.keySet().toString());
        assertTrue(walking.containsKey("Saturation: 5.0"), walking.keySet().toString());
        assertTrue(drawn.containsKey("Saturation: 4.0"), drawn.keySet().toString());
        assertTrue(drawn.containsKey("Player Count: 3"), drawn.keySet().toString());
        assertTrue(drawn.containsKey("Pack Display: Faithful.zip | Sphax"), drawn.keySet().toString());
        assertTrue(drawn.keySet().stream().anyMatch(text -> text.matches("Playtime: 0:00:0[1-9]")), drawn.keySet().toString());
        assertTrue(mc.field_71466_p.drawn.containsKey("Pack Display: Faithful.zip | Sphax"), mc.field_71466_p.drawn.keySet().toString());
    }

    /** The key of a slot sends the slot's text to the chat. */
    @Test
    void autoTextSendsItsKeysText() throws Throwable {
        ForgeGame.run(dir, ForgeFeatureModulesIT.class, "autoText");
    }

    static void autoText(Path dir) throws Exception {
        Minecraft mc = ForgeGame.start(dir);
        AlvarixHooks.module("auto-text").setEnabled(true);
        option("auto-text", "text-key-0").write(Integer.toString(Keyboard.KEY_G));
        option("auto-text", "text-message-0").write("gg");
        ForgeGame.tap(Keyboard.KEY_G);
        mc.func_71407_l();
        mc.frame();

        assertEquals(List.of("<Player> gg"), chatLines(mc));
    }

    /**
     * A server on this machine's loopback address is joined over TCP as a remote server, whose
     * address Server Address shows; when the server drops the connection, the disconnected screen
     * counts down and the client joins again.
     */
    @Test
    void autoRejoinJoinsTheDroppedServerAgain() throws Throwable {
        System.setProperty("alvarix.hud.pixelCache", "false");
        try {
            ForgeGame.run(dir, ForgeFeatureModulesIT.class, "rejoin");
        } finally {
            System.clearProperty("alvarix.hud.pixelCache");
        }
    }

    static void rejoin(Path dir) throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        NetworkSystem server = new NetworkSystem();
        server.func_151265_a(InetAddress.getLoopbackAddress(), port);
        try {
            Minecraft mc = ForgeGame.start(dir);
            AlvarixHooks.module("auto-rejoin").setEnabled(true);
            AlvarixHooks.module("server-address").setEnabled(true);
            mc.leaveWorld();
            mc.func_147108_a(new GuiConnecting(new GuiMultiplayer(new GuiMainMenu()), mc,
                    new ServerData("Local", InetAddress.getLoopbackAddress().getHostAddress() + ":" + port, false)));
            tickUntil(mc, () -> mc.field_71441_e != null, 5000);
            mc.frame();
            Object address = mc.func_147114_u().func_147298_b().func_74430_c();
            boolean shown = mc.field_71466_p.drawn.containsKey("Server Address: " + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port);
            server.dropConnections();
            tickUntil(mc, () -> mc.field_71462_r instanceof GuiDisconnected, 5000);
            mc.frame();
            boolean counting = mc.field_71466_p.drawn.keySet().stream().anyMatch(text -> text.startsWith("Reconnect in "));
            tickUntil(mc, () -> mc.field_71441_e != null, 10000);

            assertTrue(((InetSocketAddress) address).getAddress().isLoopbackAddress());
            assertFalse(mc.func_71356_B());
            assertTrue(shown, mc.field_71466_p.drawn.keySet().toString());
            assertTrue(counting);
            assertEquals(1, server.getConnections().size());
        } finally {
            server.func_151268_b();
        }
    }

    /** The preview plays the chosen sound, and so does the target's hit back while the player blocks with a sword. */
    @Test
    void blockHitSoundPlaysOnAHitWhileBlocking() throws Throwable {
        ForgeGame.run(dir, ForgeFeatureModulesIT.class, "blockHitSound");
    }

    static void blockHitSound(Path dir) throws Exception {
        Minecraft mc = ForgeGame.start(dir, "ping=42", "target=0.5,64,2.5");
        mc.field_71439_g.field_71071_by.mainInventory[0] = new ItemStack(Items.field_151048_u);
        option("block-hit-sound", "block-hit-sound").write("Bell");
        option("block-hit-sound", "preview-block-hit").activate();
        List<ISound> played = mc.func_147118_V().played;
        String preview = played.get(0).getSoundLocation().toString();
        // An attack, then the sword held up until the target hits back ten ticks later.
        ForgeGame.mouse(0, true);
        ForgeGame.mouse(0, false);
        mc.func_71407_l();
        ForgeGame.mouse(1, true);
        for (int tick = 0; tick < 10; tick++) {
            mc.func_71407_l();
            mc.frame();
            Thread.sleep(30);
        }

        assertEquals("minecraft:note.pling", preview);
        assertEquals(2, played.size());
        assertEquals(19.0F, mc.field_71439_g.func_110143_aJ());
    }


    private static MenuOption option(String module, String option) {
        return MenuPage.of(AlvarixHooks.module(module)).option(option);
    }

    /** The colour of the window pixel at x, y from the top left, as drawn in the game's framebuffer. */
    private static int pixel(Minecraft mc, int x, int y) {
        mc.func_147110_a().func_147610_a(true);
        ByteBuffer rgba = BufferUtils.createByteBuffer(4);
        GL11.glReadPixels(x, mc.field_71440_d - 1 - y, 1, 1, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, rgba);
        return (rgba.get(0) & 255) << 16 | (rgba.get(1) & 255) << 8 | rgba.get(2) & 255;
    }

    /** A left click at x, y in GUI pixels (GUI scale 2) on the open screen. */
    private static void click(Minecraft mc, int x, int y) {
        ForgeGame.mouse(0, true, x * 2, mc.field_71440_d - 1 - y * 2, 0);
        ForgeGame.mouse(0, false, x * 2, mc.field_71440_d - 1 - y * 2, 0);
        mc.func_71407_l();
    }

    /** T opens the chat, the line is typed and Enter sends it. */
    private static void say(Minecraft mc, String line) {
        ForgeGame.tap(Keyboard.KEY_T);
        mc.func_71407_l();
        for (char character : line.toCharArray()) ForgeGame.key(Keyboard.KEY_NONE, true, character);
        ForgeGame.tap(Keyboard.KEY_RETURN);
        mc.func_71407_l();
    }

    /** The chat lines drawn in the last frame: those of the server's chat. */
    private static List<String> chatLines(Minecraft mc) {
        return mc.field_71466_p.drawn.keySet().stream().filter(text -> text.contains("<Player> ")).toList();
    }

    /** A frame, and the world's last render event as its world pass ends; true when the text was drawn. */
    private static boolean drawsInTheWorld(Minecraft mc, String text) {
        mc.frame();
        MinecraftForge.EVENT_BUS.post(new RenderWorldLastEvent(1.0F));
        return mc.field_71466_p.drawn.containsKey(text);
    }

    private static void tickUntil(Minecraft mc, java.util.function.BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            mc.func_71407_l();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean(), "in time");
    }
}
