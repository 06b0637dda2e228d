package pro.alvarix.client.forge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.stream.Stream;
import java.util.zip.GZIPInputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.util.BlockPos;
import net.minecraftforge.client.ClientCommandHandler;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.input.Keyboard;

import pro.alvarix.client.core.module.MenuPage;
import pro.alvarix.client.forge.engine.EngineCounters;
import pro.alvarix.client.forge.engine.PlacementAccess;
import pro.alvarix.client.integration.AlvarixHooks;

/** The engine of the Forge flavour as FML loads the built mod jar: prediction, placement, profiles, the pages, the placement logger and Patcher's culling. */
class ForgeEngineIT {
    /** A stone block at eye height, three blocks south of the player, who looks at its north face. */
    private static final String WALL = "block.0=0,65,3,stone";
    /** Where a block placed against it goes. */
    private static final BlockPos PLACED = new BlockPos(0, 65, 2);

    @TempDir
    Path dir;

    /** A player walking the world file's path reaches the client through its movement packets; /alvarix debug shows it with the lead that prediction gives, ahead in its walk. */
    @Test
    void predictionLeadsAWalkingPlayer() throws Throwable {
        ForgeGame.run(dir, ForgeEngineIT.class, "prediction");
    }

    static void prediction(Path dir) throws Exception {
        Minecraft mc = ForgeGame.start(dir, "player.0=0.5,64,10.5", "path.0=0.5,40.5");
        for (int tick = 0; tick < 30; tick++) tick(mc);
        command("/alvarix debug");
        mc.frame();
        String line = line(mc, "real=");
        String[] real = line.replaceAll("real=(\\S+) .*", "$1").split(","), offset = line.replaceAll(".*predictedOffset=(\\S+) .*", "$1").split(",");

        assertTrue(Double.parseDouble(real[2]) > 15.0D && line.contains("motion=STRAIGHT"), line);
        assertTrue(Double.parseDouble(offset[2]) > 0.05D && Double.parseDouble(offset[0]) == 0.0D, line);
    }

    /** The placement patch's bridge serves PlacementAccess's callers: their original right click places the held block. */
    @Test
    void placementAccessReachesTheOriginalRightClick() throws Throwable {
        ForgeGame.run(dir, ForgeEngineIT.class, "bridge");
    }

    static void bridge(Path dir) throws Exception {
        Minecraft mc = holdingStone(ForgeGame.start(dir, WALL));
        ((PlacementAccess) mc).alvarix$invokeOriginalRightClick();
        assertNotNull(mc.field_71441_e.func_180495_p(PLACED));
    }

    /** At 2 ticks on the Block Placement page, right clicks on every tick place at most one block per 100 ms. */
    @Test
    void blockPlacementAtTwoTicksPlacesOneBlockPer100Ms() throws Throwable {
        ForgeGame.run(dir, ForgeEngineIT.class, "cadence");
    }

    static void cadence(Path dir) throws Exception {
        Minecraft mc = ForgeGame.start(dir, WALL);
        menu(mc, "block-placement").option("individual-ticks").write("2");
        holdingStone(mc);
        int placed = 0;
        long started = System.nanoTime();
        for (int click = 0; click < 12; click++) {
            ForgeGame.mouse(1, true);
            ForgeGame.mouse(1, false);
            tick(mc);
            if (mc.field_71441_e.func_180495_p(PLACED) == null) continue;
            placed++;
            mc.field_71441_e.func_180501_a(PLACED, null, 3);
        }
        long elapsedMillis = (System.nanoTime() - started) / 1_000_000L;

        assertTrue(placed >= 2 && placed <= elapsedMillis / 100 + 1, placed + " blocks in " + elapsedMillis + " ms");
    }

    /** The Placement Logger page starts a capture, /alvarix trace marks it, the page stops it: the trace holds the session's placement, packets and block update. */
    @Test
    void placementLoggerRecordsThePlacementAndItsPackets() throws Throwable {
        ForgeGame.run(dir, ForgeEngineIT.class, "logger");
    }

    static void logger(Path dir) throws Exception {
        Minecraft mc = ForgeGame.start(dir, WALL);
        MenuPage page = menu(mc, "placement-diagnostics");
        holdingStone(mc);
        page.option("start").activate();
        tick(mc);
        ForgeGame.mouse(1, true);
        ForgeGame.mouse(1, false);
        tick(mc);
        command("/alvarix trace mark");
        page.option("stop").activate();
        tick(mc);
        Path session;
        try (Stream<Path> sessions = Files.list(dir.resolve("alvarix-client/diagnostics"))) {
            session = sessions.filter(path -> path.getFileName().toString().startsWith("placement-")).findFirst().orElseThrow();
        }
        Properties summary = new Properties();
        for (long waited = 0; !"finished".equals(summary.getProperty("status")) && waited < 10_000; waited += 100) {
            Thread.sleep(100);
            if (!Files.exists(session.resolve("summary.properties"))) continue;
            try (InputStream in = Files.newInputStream(session.resolve("summary.properties"))) {
                summary.load(in);
            }
        }
        String events;
        try (InputStream in = new GZIPInputStream(Files.newInputStream(session.resolve("events-1.tsv.gz")))) {
            events = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }

        assertEquals("finished", summary.getProperty("status"));
        for (String row : new String[] {"\tPLACE_ATTEMPT\t", "\tLOCAL_PREDICTION\t", "type=C08PacketPlayerBlockPlacement", "\tNETTY_OUT\tpacket=",
                "\tNETTY_IN\ttype=S23PacketBlockChange", "\tSERVER_BLOCK_APPLY\tpos=0,65,2", "type=C03PacketPlayer", "\tUSER_MARK\t", "\tSTOP\tuser"}) {
            assertTrue(events.contains(row), row);
        }
    }

    /** The Profiles page applies a preset: options.txt has its settings, and the running game its frame rate (here from a 10 FPS limit to unlimited). */
    @Test
    void profilesPageSetsOptionsAndTheRunningGame() throws Throwable {
        ForgeGame.run(dir, ForgeEngineIT.class, "profiles");
    }

    static void profiles(Path dir) throws Exception {
        Minecraft mc = ForgeGame.start(dir);
        MenuPage graphics = menu(mc, "graphics");
        graphics.option("fps-limit").write("10");
        graphics.option("fps-limit").commit();
        long limited = frames(mc, 8);
        menu(mc, "profiles").option("apply-balanced").activate();
        tick(mc);
        long unlimited = frames(mc, 8);
        GameSettings saved = new GameSettings(mc, dir.toFile());

        assertTrue(limited >= 600 && unlimited < limited / 2, limited + " ms limited, " + unlimited + " ms after the preset");
        assertEquals(12, saved.field_151451_c);
        assertEquals(260, saved.field_74350_i);
        assertFalse(saved.field_74352_v);
    }

    /** The Chunk Scheduler, Graphics and Mouse Input pages change what they name, and with alvarix.performance.debug the upload counters move. */
    @Test
    void enginePagesChangeTheirSettingsAndTheCountersMove() throws Throwable {
        System.setProperty("alvarix.performance.debug", "true");
        try {
            ForgeGame.run(dir, ForgeEngineIT.class, "pages");
        } finally {
            System.clearProperty("alvarix.performance.debug");
        }
    }

    static void pages(Path dir) throws Exception {
        Minecraft mc = ForgeGame.start(dir, WALL);
        long batches = EngineCounters.uploadBatches;
        menu(mc, "chunk-scheduler").option("upload-budget").write("0.5");
        menu(mc, "chunk-scheduler").option("upload-budget").commit();
        menu(mc, "graphics").option("render-distance").write("4");
        menu(mc, "graphics").option("render-distance").commit();
        menu(mc, "mouse-input").option("sensitivity").write("0.9");
        menu(mc, "mouse-input").option("sensitivity").commit();
        frames(mc, 3);
        GameSettings saved = new GameSettings(mc, dir.toFile());

        assertTrue(Files.readString(dir.resolve("alvarix-client/performance.properties")).contains("chunkBudgetNanos=500000"));
        assertEquals(4, saved.field_151451_c);
        assertEquals(0.9F, saved.field_74341_c);
        assertTrue(EngineCounters.uploadBatches >= batches + 3);
    }

    /**
     * With the Patcher stand-in in mods, the mod's guard goes into Patcher's culling: a player 55
     * blocks off behind a wall is not drawn (nor its name, drawn through walls), nor the target
     * behind it whose feet show under it, until the Entity Culling page turns culling off.
     */
    @Test
    void patcherCullsBehindAWallUntilTheToggleIsOff() throws Throwable {
        Path mods = Files.createDirectories(dir.resolve("mods"));
        Path patcher = Path.of(System.getProperty("alvarix.patcher.jar"));
        Files.copy(patcher, mods.resolve(patcher.getFileName()), StandardCopyOption.REPLACE_EXISTING);
        try {
            ForgeGame.run(dir, ForgeEngineIT.class, "culling");
        } finally {
            System.clearProperty("alvarix.compat.patcherVisibilityGuard");
        }
    }

    static void culling(Path dir) throws Exception {
        Minecraft mc = ForgeGame.start(dir, "player.0=0.5,64,55.5", "target=0.5,64,10.5", "block.0=-1,65,5,stone", "block.1=0,65,5,stone", "block.2=1,65,5,stone",
                "block.3=-1,66,5,stone", "block.4=0,66,5,stone", "block.5=1,66,5,stone", "block.6=-1,67,5,stone", "block.7=0,67,5,stone", "block.8=1,67,5,stone");
        MenuPage page = menu(mc, "entity-culling");
        // Culling waits for the player to be a second old and for the view to settle.
        for (int tick = 0; tick < 25; tick++) {
            tick(mc);
            mc.frame();
        }
        mc.frame();
        boolean drawnWhileCulled = mc.field_71466_p.drawn.containsKey("Player0");
        int[] gapWhileCulled = underTheWall(mc);
        page.toggle.write("false");
        mc.frame();

        assertTrue(Boolean.getBoolean("alvarix.compat.patcherVisibilityGuard"));
        assertFalse(drawnWhileCulled);
        assertFalse(Arrays.equals(gapWhileCulled, underTheWall(mc)));
        assertTrue(mc.field_71466_p.drawn.containsKey("Player0"));
        assertTrue(Files.readString(dir.resolve("config/patcher.properties")).contains("entityCulling=false"));
    }

    /** The menu's page, as Right Control shows it: the engine's pages join the menu as it first opens; Escape closes it. */
    private static MenuPage menu(Minecraft mc, String id) throws InterruptedException {
        ForgeGame.tap(Keyboard.KEY_RCONTROL);
        tick(mc);
        ForgeGame.tap(Keyboard.KEY_ESCAPE);
        tick(mc);
        return AlvarixHooks.menu().pages().stream().filter(page -> page.id.equals(id)).findFirst().orElseThrow();
    }

    /** The window's rows in the gap under the culling wall, where the target's feet show when drawn. */
    private static int[] underTheWall(Minecraft mc) {
        return Arrays.copyOfRange(ForgeGame.pixels(mc), 170 * 854, 200 * 854);
    }

    /** A stack of stone in the selected hotbar slot, and a frame to find what the crosshair is on. */
    private static Minecraft holdingStone(Minecraft mc) {
        mc.field_71439_g.field_71071_by.mainInventory[mc.field_71439_g.field_71071_by.field_70461_c] = new ItemStack(Blocks.field_150348_b, 64);
        mc.frame();
        return mc;
    }

    /** A line typed in the chat runs as Enter runs it. */
    private static void command(String line) {
        ClientCommandHandler.instance.executeCommand(Minecraft.func_71410_x().field_71439_g, line);
    }

    /** A tick at the game's pace, 20 a second. */
    private static void tick(Minecraft mc) throws InterruptedException {
        Thread.sleep(50);
        mc.func_71407_l();
    }

    /** The milliseconds that the frames take. */
    private static long frames(Minecraft mc, int count) {
        long started = System.nanoTime();
        for (int frame = 0; frame < count; frame++) mc.frame();
        return (System.nanoTime() - started) / 1_000_000L;
    }

    /** The text drawn in the last frame that starts so. */
    private static String line(Minecraft mc, String start) {
        return mc.field_71466_p.drawn.keySet().stream().filter(text -> text.startsWith(start)).findFirst().orElse("none in " + mc.field_71466_p.drawn.keySet());
    }

}
