/*
 * Integration tests for the Forge visual modules, each of which hands a static scenario method to
 * ForgeGame.run, where it runs inside the game's class loader. A scenario writes the settings file
 * and world lines, starts the game through the private start helper, and drives it with queued or
 * forced keyboard and mouse state and with calls of func_71407_l and frame. It then reads either
 * the modelview matrix through camera or the framebuffer through pixels. Modules switched
 * mid-scenario go through switchModule, so the before and after readings come from one game.
 */
package pro.alvarix.client.forge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static pro.alvarix.client.forge.ForgeGame.pixels;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.play.server.S19PacketEntityStatus;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.BufferUtils;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

import pro.alvarix.client.core.module.Module;
import pro.alvarix.client.core.value.Value;
import pro.alvarix.client.integration.AlvarixHooks;

/**
 * The camera, player, item and world modules of the Forge flavour, each switched on as the menu
 * saves it and seen in the stand-in's frames: the camera's matrix and field of view, and the
 * pixels the frame draws.
 */
class ForgeVisualModulesIT {
    /**
     * JUnit fills this for each test, so every scenario gets a fresh game directory with its own
     * mods folder and settings file.
     */
    @TempDir
    Path dir;

    // Camera.

    @Test
    void fovChangerKeepsTheFixedFovWhileSprintingAndLetsTheDynamicOneWiden() throws Throwable {
        // The scenario is named by string and looked up by reflection inside the launch loader, so
        // renaming a scenario method breaks only at run time.
        ForgeGame.run(dir, ForgeVisualModulesIT.class, "fovChanger");
    }

    /**
     * Left control and W stay queued as pressed over ten calls of func_71407_l, after which
     * func_70051_ag must be true. With fixed-fov 90 the reading must stay at 90, and once the
     * behaviour is DYNAMIC the same call must return more than 100.
     */
    static void fovChanger(Path dir) throws Exception {
        Minecraft mc = start(dir, List.of("module.fov-changer.value.fixed-fov=90"));
        ForgeGame.key(Keyboard.KEY_LCONTROL, true);
        ForgeGame.key(Keyboard.KEY_W, true);
        for (int tick = 0; tick < 10; tick++) mc.func_71407_l();
        float fixed = mc.field_71460_t.func_78481_a(1.0F, true);
        // Deserialized straight into the live value: the fixed reading was taken before this line
        // and the asserted one after it.
        value("fov-changer", "behavior").deserialize("DYNAMIC");

        assertTrue(mc.field_71439_g.func_70051_ag());
        assertEquals(90.0F, fixed, 0.01F);
        assertTrue(mc.field_71460_t.func_78481_a(1.0F, true) > 100.0F);
    }

    @Test
    void zoomNarrowsTheViewWhileCIsHeldAndTheWheelChangesIt() throws Throwable {
        ForgeGame.run(dir, ForgeVisualModulesIT.class, "zoom");
    }

    /**
     * With smooth off the zoom applies within one frame: holding C must give a quarter of the
     * normal reading. A wheel event of 120 and one func_71407_l must then reach normal / 4.8, that
     * is 4 × 1.2. field_70461_c must still be 0 afterwards.
     */
    static void zoom(Path dir) throws Exception {
        Minecraft mc = start(dir, List.of("module.zoom.value.smooth=false"));
        float normal = mc.field_71460_t.func_78481_a(1.0F, true);
        holdKey(Keyboard.KEY_C);
        mc.frame();
        float zoomed = mc.field_71460_t.func_78481_a(1.0F, true);
        wheel(120);
        mc.func_71407_l();
        // A held key lasts only until the window polls the keyboard at the end of a frame, so C is
        // held again before the second frame.
        holdKey(Keyboard.KEY_C);
        mc.frame();

        assertEquals(normal / 4.0F, zoomed, 0.01F);
        assertEquals(normal / 4.8F, mc.field_71460_t.func_78481_a(1.0F, true), 0.01F);
        assertEquals(0, mc.field_71439_g.field_71071_by.field_70461_c);
    }

    @Test
    void freelookTurnsTheCameraBehindThePlayerWhileThePlayerKeepsFacing() throws Throwable {
        ForgeGame.run(dir, ForgeVisualModulesIT.class, "freelook");
    }

    /**
     * Left alt is held for both frames with the transition off. After a mouse dx of 200 the second
     * frame must leave field_74320_O at 1 and field_70177_z at 0, while matrix element 8 moves.
     */
    static void freelook(Path dir) throws Exception {
        Minecraft mc = start(dir, List.of("module.freelook.enabled=true", "module.freelook.value.camera-transition=false"));
        holdKey(Keyboard.KEY_LMENU);
        mc.frame();
        float[] before = camera(mc);
        holdKey(Keyboard.KEY_LMENU);
        turnMouse(200);
        mc.frame();

        assertEquals(1, mc.field_71474_y.field_74320_O);
        assertEquals(0.0F, mc.field_71439_g.field_70177_z);
        assertNotEquals(before[0], camera(mc)[0], 0.01F);
    }

    @Test
    void snaplookShowsThePlayerFromTheFrontWhileVIsHeld() throws Throwable {
        ForgeGame.run(dir, ForgeVisualModulesIT.class, "snaplook");
    }

    /**
     * V is held for one frame only. During that frame field_74320_O reads 2, and the next frame,
     * with no hold, must bring it back to 0.
     */
    static void snaplook(Path dir) throws Exception {
        Minecraft mc = start(dir, List.of("module.snaplook.enabled=true", "module.snaplook.value.camera-transition=false"));
        holdKey(Keyboard.KEY_V);
        mc.frame();
        int held = mc.field_71474_y.field_74320_O;
        mc.frame();

        assertEquals(2, held);
        assertEquals(0, mc.field_71474_y.field_74320_O);
    }

    @Test
    void noHurtCamKeepsTheViewLevelWhenThePlayerIsHurt() throws Throwable {
        ForgeGame.run(dir, ForgeVisualModulesIT.class, "noHurtCam");
    }

    /**
     * The settings file is empty, yet the roll reading after status byte 2 must equal the level
     * one. After the module is switched off, matrix element 1 must differ.
     */
    static void noHurtCam(Path dir) throws Exception {
        Minecraft mc = start(dir);
        float[] level = camera(mc);
        // The server's word that the player was hurt.
        mc.func_147114_u().handleStatus(new S19PacketEntityStatus(mc.field_71439_g, (byte) 2));
        float[] hurt = camera(mc);
        // No second packet is sent: the last reading relies on the effect of the one above still
        // lasting.
        switchModule(dir, "no-hurt-cam", false);

        assertEquals(level[1], hurt[1], 1.0E-4F);
        assertNotEquals(level[1], camera(mc)[1], 1.0E-4F);
    }

    @Test
    void softShiftLowersTheEyesOverTimeOnSneak() throws Throwable {
        ForgeGame.run(dir, ForgeVisualModulesIT.class, "softShift");
    }

    /**
     * Shift is queued before one func_71407_l. Straight after, the eye height must still be above
     * 1.6. After 300 ms with no further calls it must read 1.54, so the lowering follows elapsed
     * time. Switching off and releasing shift must give 1.62 again.
     */
    static void softShift(Path dir) throws Exception {
        Minecraft mc = start(dir);
        ForgeGame.key(Keyboard.KEY_LSHIFT, true);
        mc.func_71407_l();
        float right = camera(mc)[2];
        Thread.sleep(300L);
        float later = camera(mc)[2];
        switchModule(dir, "soft-shift", false);
        ForgeGame.key(Keyboard.KEY_LSHIFT, false);
        mc.func_71407_l();

        assertTrue(right > 1.6F, "eyes " + right);
        assertEquals(1.54F, later, 0.001F);
        assertEquals(1.62F, camera(mc)[2], 0.001F);
    }

    // Players and held items.

    @Test
    void classicAnimationsSwingTheBlockingSwordOnAttack() throws Throwable {
        ForgeGame.run(dir, ForgeVisualModulesIT.class, "classicAnimations");
    }

    /**
     * Slot 0 holds a sword. A right-button event and one func_71407_l bring the state that
     * func_70632_aY reports, and that frame is kept. With left held as well, more than 500 pixels
     * of the lower right quarter must then differ.
     */
    static void classicAnimations(Path dir) throws Exception {
        Minecraft mc = start(dir, List.of(), "item.0=sword");
        ForgeGame.mouse(1, true);
        mc.func_71407_l();
        mc.frame();
        int[] blocking = pixels(mc);
        // Both buttons held: the attack is the game's no more, but its swing is drawn.
        holdButton(0);
        ForgeGame.mouse(0, true);
        mc.func_71407_l();
        Thread.sleep(100L);
        // Held again just before the frame, since polls in the meantime may have cleared the
        // earlier hold.
        holdButton(0);
        mc.frame();

        assertTrue(mc.field_71439_g.func_70632_aY());
        assertTrue(differ(blocking, pixels(mc), 427, 854, 0, 240) > 500);
    }

    @Test
    void hitColorTintsAHurtPlayer() throws Throwable {
        ForgeGame.run(dir, ForgeVisualModulesIT.class, "hitColor");
    }

    /**
     * A player stands at 0.5, 64, 2.5, ahead of the default look. After a click and two
     * func_71407_l calls, the pixel at 427, 190 must be green beyond red and blue by more than 60
     * each.
     */
    static void hitColor(Path dir) throws Exception {
        Minecraft mc = start(dir, List.of("module.hit-color.enabled=true", "module.hit-color.value.hit-color=#00FF00FF"), "player.0=0.5,64,2.5");
        ForgeGame.mouse(0, true);
        ForgeGame.mouse(0, false);
        mc.func_71407_l();
        mc.func_71407_l();
        mc.frame();

        int[] body = rgb(pixels(mc), 427, 190);
        assertTrue(body[1] > body[0] + 60 && body[1] > body[2] + 60, java.util.Arrays.toString(body));
    }

    @Test
    void nametagColorRecoloursTheOtherPlayersNames() throws Throwable {
        ForgeGame.run(dir, ForgeVisualModulesIT.class, "nametagColor");
    }

    static void nametagColor(Path dir) throws Exception {
        Minecraft mc = start(dir, List.of("module.nametag-color.enabled=true", "module.nametag-color.value.nametag-color=#FF0000FF"), "player.0=0.5,64,4.5");

        // drawn maps each string to an int colour; 0xFFFF0000 is the configured #FF0000FF with
        // alpha moved to the front.
        assertEquals(0xFFFF0000, mc.field_71466_p.drawn.get("Player0"));
    }

    @Test
    void nickHiderShowsTheOwnNameAsTheAlias() throws Throwable {
        ForgeGame.run(dir, ForgeVisualModulesIT.class, "nickHider");
    }

    /**
     * T opens chat, five KEY_NONE events carry the characters of hello, and return sends it. With
     * only enabled=true set, the drawn strings must include <You> hello.
     */
    static void nickHider(Path dir) throws Exception {
        Minecraft mc = start(dir, List.of("module.nick-hider.enabled=true"));
        for (int tick = 0; tick < 10; tick++) mc.func_71407_l();
        ForgeGame.tap(Keyboard.KEY_T);
        mc.func_71407_l();
        for (char character : "hello".toCharArray()) ForgeGame.key(Keyboard.KEY_NONE, true, character);
        ForgeGame.tap(Keyboard.KEY_RETURN);
        mc.func_71407_l();
        mc.func_71407_l();
        mc.frame();

        assertTrue(mc.field_71466_p.drawn.containsKey("<You> hello"), mc.field_71466_p.drawn.keySet().toString());
    }

    @Test
    void skinLayers3dRaiseTheSecondLayerWhereTheSkinIsSolid() throws Throwable {
        ForgeGame.run(dir, ForgeVisualModulesIT.class, "skinLayers");
    }

    /**
     * Counts colour steps along the middle third of row 170 with a player two blocks ahead. After
     * skin-layers-3d is on and four func_71407_l calls have run, the row needs more than four
     * extra steps.
     */
    static void skinLayers(Path dir) throws Exception {
        Minecraft mc = start(dir, List.of(), "player.0=0.5,64,2.5");
        int flat = changes(pixels(mc), 170);
        switchModule(dir, "skin-layers-3d", true);
        for (int tick = 0; tick < 4; tick++) mc.func_71407_l();
        mc.frame();

        assertTrue(changes(pixels(mc), 170) > flat + 4, flat + " -> " + changes(pixels(mc), 170));
    }

    @Test
    void glintColorTintsTheEnchantedSwordsGlint() throws Throwable {
        ForgeGame.run(dir, ForgeVisualModulesIT.class, "glintColor");
    }

    /**
     * Scans only the lower right quarter, the region classicAnimations also compares, and needs
     * more than 100 matching pixels.
     */
    static void glintColor(Path dir) throws Exception {
        Minecraft mc = start(dir, List.of("module.glint-color.enabled=true", "module.glint-color.value.glint-color=#00FF00FF"), "item.0=sword,enchanted");
        int[] frame = pixels(mc);
        int green = 0;
        for (int y = 0; y < 240; y++)
            for (int x = 427; x < 854; x++) {
                int[] c = rgb(frame, x, y);
                // The blade's pale blue with green added; the game's purple glint would saturate its red.
                if (c[1] >= 250 && c[0] > 40 && c[0] < 160 && c[2] < 240) green++;
            }

        assertTrue(green > 100, "green glint pixels: " + green);
    }

    // The world.

    @Test
    void blockOverlayFillsTheLookedAtBlock() throws Throwable {
        ForgeGame.run(dir, ForgeVisualModulesIT.class, "blockOverlay");
    }

    /**
     * Stone at 0, 65, 2 lies ahead of the default look. The pixel at 447, 220, 20 right of and 20
     * below the centre, must be red from the fill colour.
     */
    static void blockOverlay(Path dir) throws Exception {
        Minecraft mc = start(dir, List.of("module.block-overlay.value.fill-color=#FF0000FF"), "block.0=0,65,2,stone");

        int[] face = rgb(pixels(mc), 447, 220);
        assertTrue(face[0] > 200 && face[1] < 60 && face[2] < 60, java.util.Arrays.toString(face));
    }

    @Test
    void mapDecorationHidesThePlantsUntilSwitchedOff() throws Throwable {
        ForgeGame.run(dir, ForgeVisualModulesIT.class, "mapDecoration");
    }

    /**
     * A flower at 0, 64, 3 stands beside stone at 1, 64, 3 under pitch 20. Stone is counted as
     * grey pixels, equal channels between 61 and 139. Once more than 500 show, or 500 frames pass,
     * there must be no red. After the module is off, more than 50 red pixels must appear within
     * 500 frames.
     */
    static void mapDecoration(Path dir) throws Exception {
        Minecraft mc = start(dir, List.of(), "block.0=0,64,3,red_flower", "block.1=1,64,3,stone", "pitch=20");
        mc.func_71407_l();
        // The world's columns are built and uploaded a few each frame: the stone beside the flower shows when its column is.
        int[] frame = pixels(mc);
        for (int wait = 0; wait < 500 && count(frame, c -> c[0] == c[1] && c[1] == c[2] && c[0] > 60 && c[0] < 140) < 500; wait++) {
            mc.frame();
            frame = pixels(mc);
        }
        int hidden = count(frame, c -> c[0] > 150 && c[1] < 80 && c[2] < 80);
        switchModule(dir, "map-decoration", false);
        mc.func_71407_l();
        int shown = 0;
        // Stops at the first frame with any red, and the bound of 500 frames ends the wait if none
        // ever shows.
        for (int wait = 0; wait < 500 && shown == 0; wait++) {
            mc.frame();
            shown = count(pixels(mc), c -> c[0] > 150 && c[1] < 80 && c[2] < 80);
        }

        assertEquals(0, hidden);
        assertTrue(shown > 50, "flower pixels: " + shown);
    }

    @Test
    void fullbrightLightsTheWorldBeyondTheTimeOfDay() throws Throwable {
        ForgeGame.run(dir, ForgeVisualModulesIT.class, "fullbright");
    }

    /**
     * Fullbright is active with an empty settings file, so the first green reading at 500, 40 is
     * the lit one. Switched off, that pixel must drop enough that lit exceeds it by 30 percent:
     * 130 passes against 99 (128.7) but not against 100.
     */
    static void fullbright(Path dir) throws Exception {
        Minecraft mc = start(dir);
        int lit = rgb(pixels(mc), 500, 40)[1];
        switchModule(dir, "fullbright", false);
        mc.frame();

        // The grass ahead, lit by the lightmap at the world's hour.
        assertTrue(lit > rgb(pixels(mc), 500, 40)[1] * 1.3F, lit + " vs " + rgb(pixels(mc), 500, 40)[1]);
    }

    @Test
    void timeChangerDarkensTheSkyAtNight() throws Throwable {
        ForgeGame.run(dir, ForgeVisualModulesIT.class, "timeChanger");
    }

    /**
     * Time mode NIGHT is saved, but the module is off until switched, so the first blue reading
     * near the top centre is the day sky. Once it is on, blue must fall below a third: under 60 if
     * the day read 180.
     */
    static void timeChanger(Path dir) throws Exception {
        Minecraft mc = start(dir, List.of("module.time-changer.value.time-mode=NIGHT"));
        int day = rgb(pixels(mc), 427, 470)[2];
        switchModule(dir, "time-changer", true);
        mc.frame();

        assertTrue(rgb(pixels(mc), 427, 470)[2] < day / 3, day + " vs " + rgb(pixels(mc), 427, 470)[2]);
    }

    @Test
    void weatherChangerClearsTheWorldFilesRain() throws Throwable {
        ForgeGame.run(dir, ForgeVisualModulesIT.class, "weatherChanger");
    }

    /**
     * With rain=1 the top centre reads nearly grey, blue and red within 10 of each other. With the
     * module on in CLEAR mode, blue must lead red by more than 40.
     */
    static void weatherChanger(Path dir) throws Exception {
        Minecraft mc = start(dir, List.of("module.weather-changer.value.weather-mode=CLEAR"), "rain=1");
        int[] rainy = rgb(pixels(mc), 427, 470);
        switchModule(dir, "weather-changer", true);
        mc.frame();
        int[] clear = rgb(pixels(mc), 427, 470);

        assertTrue(Math.abs(rainy[2] - rainy[0]) < 10, java.util.Arrays.toString(rainy));
        assertTrue(clear[2] > clear[0] + 40, java.util.Arrays.toString(clear));
    }

    @Test
    void fogColorTintsTheFog() throws Throwable {
        ForgeGame.run(dir, ForgeVisualModulesIT.class, "fogColor");
    }

    static void fogColor(Path dir) throws Exception {
        // Enabled before the start, so the first frame must already show red at the top centre.
        Minecraft mc = start(dir, List.of("module.fog-color.enabled=true", "module.fog-color.value.fog-color=#FF0000FF"));

        int[] sky = rgb(pixels(mc), 427, 470);
        assertTrue(sky[0] > 200 && sky[1] < 40 && sky[2] < 40, java.util.Arrays.toString(sky));
    }

    @Test
    void particleChangerBurstsSharpnessOnAHit() throws Throwable {
        ForgeGame.run(dir, ForgeVisualModulesIT.class, "particleChanger");
    }

    static void particleChanger(Path dir) throws Exception {
        // The settings file is empty, and the target at 0.5, 64, 2.5 takes a click and one
        // func_71407_l.
        Minecraft mc = start(dir, List.of(), "target=0.5,64,2.5");
        ForgeGame.mouse(0, true);
        ForgeGame.mouse(0, false);
        mc.func_71407_l();
        mc.frame();

        // The module's sharpness colour, #8FFFE1.
        assertTrue(count(pixels(mc), c -> c[0] > 120 && c[0] < 160 && c[1] > 240 && c[2] > 205 && c[2] < 240) > 50);
    }

    @Test
    void overlayControlHidesTheFireOverlay() throws Throwable {
        ForgeGame.run(dir, ForgeVisualModulesIT.class, "overlayControl");
    }

    /**
     * Fire is placed at the player's own block. hide-fire is saved as true, but the module starts
     * off, so the first frame needs isBurning and more than 1000 orange pixels. Switched on, the
     * same colour test must find none.
     */
    static void overlayControl(Path dir) throws Exception {
        Minecraft mc = start(dir, List.of("module.overlay-control.value.hide-fire=true"), "block.0=0,64,0,fire", "pitch=-30");
        mc.func_71407_l();
        mc.frame();
        int burning = count(pixels(mc), c -> c[0] > 200 && c[1] > 80 && c[1] < 150 && c[2] < 80);
        switchModule(dir, "overlay-control", true);
        mc.frame();

        assertTrue(mc.field_71439_g.isBurning() && burning > 1000, "fire pixels: " + burning);
        assertEquals(0, count(pixels(mc), c -> c[0] > 200 && c[1] > 80 && c[1] < 150 && c[2] < 80));
    }

    // The game, its keys and its frame.

    /** Starts the game with the modules' saved settings and the world file's lines (at 0.5, 64, 0.5 looking south, unless they say otherwise). */
    private static Minecraft start(Path dir, List<String> settings, String... world) throws Exception {
        // Written before the game starts so the modules load these lines as saved; switchModule
        // later waits on the same file.
        Files.createDirectories(dir.resolve("alvarix-client"));
        Files.write(dir.resolve("alvarix-client").resolve("modules.properties"), settings);
        // Defaults come first and the caller's lines after, so a caller's pitch line follows
        // pitch=0 in the file.
        List<String> lines = new java.util.ArrayList<>(List.of("position=0.5,64,0.5", "pitch=0"));
        lines.addAll(List.of(world));
        return ForgeGame.start(dir, lines.toArray(new String[0]));
    }

    private static Minecraft start(Path dir) throws Exception {
        return start(dir, List.of());
    }

    /** Switches the module as the menu does, and waits until its settings file says so, as the game saves it aside. */
    private static void switchModule(Path dir, String id, boolean on) throws Exception {
        // Switches through AlvarixHooks as the menu does, then polls every 20 ms for the exact
        // line, for example module.fullbright.enabled=false. It gives up without failing after 100
        // tries, about two seconds.
        AlvarixHooks.module(id).setEnabled(on);
        Path file = dir.resolve("alvarix-client").resolve("modules.properties");
        for (int wait = 0; wait < 100 && !Files.readAllLines(file).contains("module." + id + ".enabled=" + on); wait++) Thread.sleep(20L);
    }

    private static Value value(String module, String id) {
        Module found = AlvarixHooks.module(module);
        // The first value with the id wins, and an unknown id throws IllegalArgumentException
        // naming it.
        for (Value value : found.values()) if (value.id().equals(id)) return value;
        throw new IllegalArgumentException(id);
    }

    /** The key reads as held until the window next polls the keyboard, at the end of a frame. */
    private static void holdKey(int key) throws ReflectiveOperationException {
        ((ByteBuffer) field(Keyboard.class, "keyDownBuffer")).put(key, (byte) 1);
    }

    /** The mouse button reads as held until the window next polls the mouse. */
    private static void holdButton(int button) throws ReflectiveOperationException {
        ((ByteBuffer) field(Mouse.class, "buttons")).put(button, (byte) 1);
    }

    /** The mouse moves to the right by the given amount before the next frame turns the view. */
    private static void turnMouse(int dx) throws ReflectiveOperationException {
        // Writes Mouse's dx field directly instead of queuing an event.
        Field moved = Mouse.class.getDeclaredField("dx");
        moved.setAccessible(true);
        moved.setInt(null, dx);
    }

    /** A wheel turn, read by the next tick's mouse events. */
    private static void wheel(int amount) throws ReflectiveOperationException {
        ByteBuffer queued = (ByteBuffer) field(Mouse.class, "readBuffer");
        Field size = Mouse.class.getDeclaredField("EVENT_SIZE");
        size.setAccessible(true);
        // Copies the unread events first so the wheel event queues behind them; the flip then
        // leaves the buffer ready to read.
        ByteBuffer next = ByteBuffer.allocate(queued.remaining() + size.getInt(null)).put(queued);
        // The layout of ForgeGame's mouse event: button -1 for none, not pressed, x and y 0, the
        // wheel amount, then a timestamp.
        next.put((byte) -1).put((byte) 0).putInt(0).putInt(0).putInt(amount).putLong(System.nanoTime());
        Field buffer = Mouse.class.getDeclaredField("readBuffer");
        buffer.setAccessible(true);
        buffer.set(null, next.flip());
    }

    /**
     * A null receiver, so only static fields can be read this way.
     */
    private static Object field(Class<?> owner, String name) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /** The camera as the frame sets it up: its yaw's sine, the roll's tilt and the eyes' height above the feet. */
    private static float[] camera(Minecraft mc) {
        // Calls func_78479_a with 1.0 and 2, then reads whatever modelview matrix that call left
        // current in GL; a standing eye height reads 1.62, as softShift expects.
        mc.field_71460_t.func_78479_a(1.0F, 2);
        FloatBuffer matrix = BufferUtils.createFloatBuffer(16);
        GL11.glGetFloat(GL11.GL_MODELVIEW_MATRIX, matrix);
        return new float[] {matrix.get(8), matrix.get(1), -matrix.get(13)};
    }

    private static int[] rgb(int[] frame, int x, int y) {
        // The index is y × 854 + x, with rows bottom first: 427, 470 near the top gives 401,807.
        int c = frame[y * 854 + x];
        return new int[] {c >> 16 & 255, c >> 8 & 255, c & 255};
    }

    private static int count(int[] frame, java.util.function.Predicate<int[]> test) {
        int found = 0;
        // Visits all 854 × 480 pixels, building a fresh channel array for each one.
        for (int y = 0; y < 480; y++) for (int x = 0; x < 854; x++) if (test.test(rgb(frame, x, y))) found++;
        return found;
    }

    /** How many pixels of the region differ between the two frames. */
    private static int differ(int[] first, int[] second, int left, int right, int bottom, int top) {
        int found = 0;
        // Bounds are half open: 427 to 854 by 0 to 240 covers the lower right quarter, 102,480
        // pixels.
        for (int y = bottom; y < top; y++) for (int x = left; x < right; x++) if (first[y * 854 + x] != second[y * 854 + x]) found++;
        return found;
    }

    /** How often the colour changes along the row, in its middle third. */
    private static int changes(int[] frame, int y) {
        int found = 0;
        // Starting at 285 keeps x - 1 valid. A step counts when the summed channel difference
        // exceeds 24, so 10 + 10 + 5 counts and 8 + 8 + 8 does not.
        for (int x = 285; x < 570; x++) {
            int[] left = rgb(frame, x - 1, y), here = rgb(frame, x, y);
            if (Math.abs(left[0] - here[0]) + Math.abs(left[1] - here[1]) + Math.abs(left[2] - here[2]) > 24) found++;
        }
        return found;
    }
}
