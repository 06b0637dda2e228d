/*
 * Drives a one-off functional test scene from the client tick. Once the main menu is showing, it
 * creates a marked disposable flat creative world and checks that the loaded game is that private
 * integrated world. It then has the server thread build an arena while the client waits. When the
 * arena is built and the local player stands at the teleport point, it spawns client-only player
 * dummies and animates them and particles every few ticks. At fixed tick counts it runs
 * validations, writes counters and screenshots, and opens then closes the module menu and HUD
 * editor; progress and failures go to a status file, and any failure stops all later ticks.
 */
package pro.alvarix.client.forge;

import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityOtherPlayerMP;
import net.minecraft.client.gui.GuiMainMenu;
import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityArmorStand;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.server.integrated.IntegratedServer;
import net.minecraft.stats.AchievementList;
import net.minecraft.util.BlockPos;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.ScreenShotHelper;
import net.minecraft.world.WorldServer;
import net.minecraft.world.WorldSettings;
import net.minecraft.world.WorldType;

import pro.alvarix.client.forge.engine.EngineCounters;
import pro.alvarix.client.forge.engine.PhysicalPlacementValidation;
import pro.alvarix.client.forge.engine.PlacementHooks;
import pro.alvarix.client.forge.engine.PredictedPlayerAccess;
import pro.alvarix.client.forge.engine.PredictionFunctionalValidation;
import pro.alvarix.client.forge.engine.VisibilityPolicy;

/**
 * Phases advance in order requested, scheduled, serverReady, ready, and only fail sets stopped,
 * which ends all work. serverReady and failure are volatile because the server thread writes them
 * while the client thread reads them.
 */
final class ForgeDevelopmentScene {
    private static final String WORLD = "Alvarix PvP Development";
    private static final long SEED = 987654321L;
    private final Minecraft mc = Minecraft.func_71410_x();
    /**
     * Capacity matches the 36 dummies created in spawnVisualDummies.
     */
    private final ArrayList<EntityOtherPlayerMP> dummies = new ArrayList<EntityOtherPlayerMP>(36);
    private boolean requested, scheduled, ready, stopped;
    private volatile boolean serverReady;
    private volatile String failure;
    /**
     * Counts ticks from the first tick on which ready is set; the validation, screenshot and
     * screen steps below key off exact values of it.
     */
    private int ticks;
    /**
     * Start point for the 180 second timeout, taken when this object is built rather than when the
     * world is requested.
     */
    private long started = System.nanoTime();

    void tick() {
        if (stopped) return;
        try {
            if (!requested) {
                // Fails if a world or player already exists, so a game in progress is never
                // replaced.
                if (mc.field_71441_e != null || mc.field_71439_g != null) { fail("Refusing to take over an existing game"); return; }
                // Waits without failing until the main menu is the open screen.
                if (!(mc.field_71462_r instanceof GuiMainMenu)) return;
                Path world = mc.field_71412_D.toPath().resolve("saves").resolve(WORLD), marker = world.resolve(".alvarix-disposable");
                // A same-named folder without the marker is treated as an unrelated save and left
                // untouched; a folder that has the marker is reused.
                if (Files.exists(world) && !Files.exists(marker)) { fail("Existing world is not explicitly disposable"); return; }
                Files.createDirectories(world);
                if (!Files.exists(marker)) Files.write(marker, "Alvarix local disposable functional scene v1\n".getBytes(StandardCharsets.UTF_8));
                // Set before launching so that later ticks skip this block and go to the checks
                // below instead of launching again.
                requested = true;
                ForgeShaderValidation.configure();
                // Both sizes default to 0, and the display is configured when either one is set;
                // for example, setting only the width to 1280 passes width 1280 and height 0.
                int width = Integer.getInteger("alvarix.development.width", 0), height = Integer.getInteger("alvarix.development.height", 0);
                if (width != 0 || height != 0) DevelopmentDisplay.configure(width, height, Boolean.getBoolean("alvarix.development.fullscreen"));
                if (FinalFrameCapture.ENABLED) FinalFrameCapture.configureDisplay();
                // Launches with the fixed seed in creative mode. The flat layer string gives
                // bedrock, two dirt and grass, so the surface is at y 3, where buildArena lays its
                // floor and places entities at y 4.
                mc.func_71371_a(WORLD, WORLD, new WorldSettings(SEED, WorldSettings.GameType.CREATIVE, false, false, WorldType.field_77138_c).func_77166_b().func_82750_a("3;minecraft:bedrock,2*minecraft:dirt,minecraft:grass;1;"));
                return;
            }
            // Reports an error that the server-thread runnable recorded.
            if (failure != null) { fail(failure); return; }
            // The limit is 180 seconds in nanoseconds and applies only until ready is set, so the
            // timed steps after that are never cut off.
            if (System.nanoTime() - started > 180_000_000_000L && !ready) { fail("Integrated world initialization timeout"); return; }
            // Keeps waiting while the world or player is still loading.
            if (mc.field_71441_e == null || mc.field_71439_g == null) return;
            IntegratedServer server = mc.func_71401_C();
            if (!mc.func_71356_B() || server == null || !server.func_71278_l() || server.func_71344_c() || mc.func_147114_u() == null || !mc.func_147114_u().func_147298_b().func_150731_c()) { fail("Non-private-integrated connection: development fixture refused"); return; }
            // Seed and name must match the launch above, so a different save that loaded
            // instead is never modified.
            if (server.func_71218_a(0).func_72905_C() != SEED || !WORLD.equals(server.func_71270_I())) { fail("Unexpected integrated world identity"); return; }
            // buildArena runs on the server thread, and this branch runs only once. Errors cross
            // back through the volatile failure field and are reported by its check above on the
            // next tick.
            if (!scheduled) { scheduled = true; final UUID local = mc.field_71439_g.func_110124_au(); server.func_152344_a(new Runnable() { public void run() { try { buildArena(server, local); serverReady = true; } catch (Throwable error) { failure = error.toString(); } } }); return; }
            // Waits until the server thread has finished buildArena.
            if (!serverReady) return;
            if (!ready) {
                // Holds off until the client sees the player within 0.05 blocks of x 0.5, z -14.5,
                // the spot buildArena teleports it to, so dummies appear only after the teleport
                // has arrived.
                if (Math.abs(mc.field_71439_g.field_70165_t - .5D) > .05D || Math.abs(mc.field_71439_g.field_70161_v + 14.5D) > .05D) return;
                // ready is set here, so this block runs once.
                spawnVisualDummies(); mc.field_71474_y.field_82881_y = false; mc.func_147108_a(null); mc.func_71381_h(); ready = true;
                if (FinalFrameCapture.ENABLED) FinalFrameCapture.sceneReady();
                writeStatus("ready", "Private integrated arena; 36 visual player dummies; finalCapture=" + FinalFrameCapture.ENABLED);
            }
            // The first increment gives 1, so tick 160 below falls 160 ticks after the scene
            // became ready.
            ++ticks;
            // Every third tick the dummies move. travel runs from 0 to 16 at 4 blocks per second
            // and wraps, and offset forms a triangle from -4 up to 4 and back. At t 1 s travel is
            // 4 and offset is 0; at t 2 s travel is 8 and offset is 4.
            if (ticks % 3 == 0) {
                double t = ticks / 20.D;
                for (int i = 0; i < dummies.size(); ++i) {
                    EntityOtherPlayerMP d = dummies.get(i); double travel = (t * 4.D) % 16.D, offset = travel < 8.D ? travel - 4.D : 12.D - travel;
                    // Uses the same grid as spawnVisualDummies: six columns 3 blocks apart from x
                    // -9 to 6, and rows 7 blocks apart from z 2 to 37. For example, i 13 gives x
                    // -6 and z 16. Only indexes divisible by 4 get the sideways offset.
                    double x = (i % 6 - 3) * 3.D + (i % 4 == 0 ? offset : 0.D), z = 2.D + (i / 6) * 7.D;
                    d.field_70122_E = true; d.func_180426_a(x, 4.D, z, 180.F, 0.F, 3, false);
                }
            }
            if (ticks % 4 == 0) {
                for (int i = 0; i < 12; ++i) {
                    // Makes two rows of 12 particles at x -6 to 5. Because ticks is a multiple of
                    // 4 here, one row steps through z 6, 10, 14, 18 and 22, and the other stays at
                    // z -23.
                    mc.field_71441_e.func_175688_a(EnumParticleTypes.CRIT, i - 6, 5.2D, 6 + (ticks % 20), 0.D, 0.03D, 0.D);
                    mc.field_71441_e.func_175688_a(EnumParticleTypes.CRIT, i - 6, 5.2D, -23.D, 0.D, 0.03D, 0.D);
                }
            }
            // With final frame capture on, the scene keeps animating and none of the timed checks
            // below run.
            if (FinalFrameCapture.ENABLED) return;
            // Any exception thrown by these checks reaches the catch at the end and fails the run.
            if (ticks == 160) {
                String aimRoute = MouseAimValidation.verify();
                PlacementHooks.verifyNoPhysicalClick(mc);
                PredictionFunctionalValidation.verify();
                if (EngineCounters.cosmeticLayers == 0L) throw new IllegalStateException("Cosmetic layers did not render");
                for (EntityOtherPlayerMP dummy : dummies) {
                    if (!(dummy instanceof PredictedPlayerAccess)) throw new IllegalStateException("Remote prediction bridge missing");
                    // Players within 48 blocks must never be offered to visibility queries.
                    if (dummy.func_70068_e(mc.field_71439_g) <= 48.D * 48.D && VisibilityPolicy.mayQuery(dummy)) throw new IllegalStateException("Nearby player culling protection failed");
                }
                // Writes the EngineCounters snapshot followed by the mouse aim route, the shader
                // result and the current display size.
                Files.write(mc.field_71412_D.toPath().resolve("alvarix-client").resolve("functional-counters.properties"), (EngineCounters.snapshot() + "mouseAim=" + aimRoute + "\nshader=" + ForgeShaderValidation.verify() + "\nwidth=" + mc.field_71443_c + "\nheight=" + mc.field_71440_d + "\n").getBytes(StandardCharsets.UTF_8));
                // Passing false opens the module menu, and true later opens the HUD editor, as in
                // ForgeGameAccess.
                ScreenShotHelper.func_148259_a(mc.field_71412_D, "alvarix-functional-world.png", mc.field_71443_c, mc.field_71440_d, mc.func_147110_a()); writeStatus("world-validated", "Arena validated; checking HUD editor and module menu next"); mc.func_147108_a(new ForgeAlvarixScreen(false));
            }
            // Each screenshot is taken 13 ticks after its screen opens, giving the screen time to
            // render.
            if (ticks == 173) ScreenShotHelper.func_148259_a(mc.field_71412_D, "alvarix-functional-modules.png", mc.field_71443_c, mc.field_71440_d, mc.func_147110_a());
            if (ticks == 180) mc.func_147108_a(new ForgeAlvarixScreen(true));
            if (ticks == 193) ScreenShotHelper.func_148259_a(mc.field_71412_D, "alvarix-functional-editor.png", mc.field_71443_c, mc.field_71440_d, mc.func_147110_a());
            if (ticks == 200) { mc.func_147108_a(null); mc.func_71381_h(); }
            // Last step, after the return to gameplay: it records the rendered status and arms
            // PhysicalPlacementValidation.
            if (ticks == 205) { writeStatus("rendered", "World, module menu and HUD editor rendered; returned to gameplay; no FPS capture"); PhysicalPlacementValidation.arm(); }
        } catch (Throwable error) { fail(error.toString()); }
    }

    /**
     * Adds 36 dummies straight to the client world under ids -10000 down to -10035. Their UUIDs
     * come from fixed names, so they are the same on every run.
     */
    private void spawnVisualDummies() {
        for (int i = 0; i < 36; ++i) {
            UUID id = UUID.nameUUIDFromBytes(("AlvarixVisualDummy" + i).getBytes(StandardCharsets.US_ASCII));
            EntityOtherPlayerMP d = new EntityOtherPlayerMP(mc.field_71441_e, new GameProfile(id, "AlvarixDummy" + i));
            // Each dummy is tagged as a visual fixture, placed on the grid that tick() later
            // animates, faced at yaw 180, and given an item in each of slots 0 to 4.
            d.getEntityData().func_74757_a("AlvarixVisualFixture", true); d.func_70107_b((i % 6 - 3) * 3, 4.D, 2 + (i / 6) * 7); d.field_70177_z = 180.F;
            d.func_70062_b(0, new ItemStack(Items.field_151048_u)); d.func_70062_b(1, new ItemStack(Items.field_151175_af)); d.func_70062_b(2, new ItemStack(Items.field_151173_ae)); d.func_70062_b(3, new ItemStack(Items.field_151163_ad)); d.func_70062_b(4, new ItemStack(Items.field_151161_ac));
            mc.field_71441_e.func_73027_a(-10000 - i, d); dummies.add(d);
        }
    }

    /**
     * Runs on the server thread. It first removes tagged entities from earlier runs so a reused
     * world does not collect duplicates, then lays the floor, wall, stands, items, zombies and
     * chests, sets up the player, and opens an optional loopback listener.
     */
    private static void buildArena(IntegratedServer server, UUID localPlayer) {
        WorldServer world = server.func_71218_a(0); world.func_82736_K().func_82764_b("doDaylightCycle", "false"); world.func_82736_K().func_82764_b("doMobSpawning", "false"); world.func_72877_b(6000L);
        // Iterates over a copy because the removals change the world's entity list.
        for (Entity old : new ArrayList<Entity>(world.field_72996_f)) if (old.getEntityData().func_74767_n("AlvarixDevelopmentFixture")) { world.func_73039_n().func_72790_b(old); world.func_72973_f(old); }
        // Floor is 49 by 65 blocks at y 3.
        for (int x = -24; x <= 24; ++x) for (int z = -20; z <= 44; ++z) world.func_180501_a(new BlockPos(x, 3, z), Blocks.field_150417_aV.func_176223_P(), 2);
        // Wall at z 14, y 4 to 8, from x -18 to 18, with a 5-block gap at x -2 to 2; the section
        // above x 8 uses a different block.
        for (int x = -18; x <= 18; ++x) for (int y = 4; y <= 8; ++y) if (x < -2 || x > 2) world.func_180501_a(new BlockPos(x, y, 14), (x > 8 ? Blocks.field_150359_w : Blocks.field_150417_aV).func_176223_P(), 2);
        for (int i = 0; i < 64; ++i) {
            // Places 64 stations in 4 rows of 16, with x from -20 in 2.5 steps and z at 5, 13, 21
            // or 29; for example, i 17 gives x -17.5 and z 13.
            double x = -20 + (i % 16) * 2.5D, z = 5 + (i / 16) * 8.D;
            EntityArmorStand stand = new EntityArmorStand(world, x, 4.D, z); stand.func_96094_a("Armor " + i); stand.func_174805_g(true); stand.func_70062_b(0, new ItemStack(Items.field_151040_l)); stand.func_70062_b(4, new ItemStack(Items.field_151028_Y)); markAndSpawn(world, stand);
            EntityItem item = new EntityItem(world, x + .7D, 4.3D, z + 1.D, new ItemStack(Items.field_151045_i)); item.func_174871_r(); markAndSpawn(world, item);
            // Zombies go only at even i, 32 in all, each 18 blocks further along z than its stand.
            if (i % 2 == 0) { EntityZombie mob = new EntityZombie(world); mob.func_70107_b(x, 4.D, z + 18.D); mob.func_94061_f(true); mob.func_70062_b(4, new ItemStack(Items.field_151028_Y)); markAndSpawn(world, mob); }
        }
        for (int i = 0; i < 16; ++i) world.func_180501_a(new BlockPos(-20 + i * 2, 4, 35), Blocks.field_150486_ae.func_176223_P(), 2);
        // Looked up by the UUID captured on the client thread, since this runs on the server
        // thread.
        EntityPlayerMP player = server.func_71203_ab().func_177451_a(localPlayer); if (player == null) throw new IllegalStateException("Integrated local player missing");
        // Puts 64 of one block in hotbar slot 0, selects it, and teleports the player to 0.5, 4,
        // -14.5, the position tick() waits for before ready.
        player.field_71071_by.func_70299_a(0, new ItemStack(Blocks.field_150348_b, 64)); player.field_71071_by.field_70461_c = 0; player.func_71029_a(AchievementList.field_76004_f); player.field_71135_a.func_147364_a(.5D, 4.D, -14.5D, 0.F, 4.F);
        int listenPort = Integer.getInteger("alvarix.development.loopbackListenPort", 0);
        // Port 0 means no listener. Any other value must be 1024 to 65535 and is bound only to
        // 127.0.0.1. Errors propagate to the runnable, which stores them in failure.
        if (listenPort != 0) { if (listenPort < 1024 || listenPort > 65535) throw new IllegalArgumentException("Invalid loopback test port"); try { server.func_147137_ag().func_151265_a(InetAddress.getByName("127.0.0.1"), listenPort); System.out.println("[Alvarix Functional] Private TCP test listener: 127.0.0.1:" + listenPort); } catch (IOException error) { throw new IllegalStateException("Loopback listener failed", error); } }
    }

    /**
     * buildArena looks for this tag to remove fixtures from an earlier run.
     */
    private static void markAndSpawn(WorldServer world, Entity entity) { entity.getEntityData().func_74757_a("AlvarixDevelopmentFixture", true); world.func_72838_d(entity); }
    /**
     * Setting stopped makes every later tick return at once.
     */
    private void fail(String message) { stopped = true; System.err.println("[Alvarix Functional] REFUSED/FAILED: " + message); writeStatus("failed", message); }
    /**
     * Overwrites one status file each time. pid is the part of the runtime name before '@'.
     * Newlines in the message become spaces so each property stays on one line. Write errors are
     * only logged, so reporting never throws back into tick.
     */
    private void writeStatus(String status, String message) { try { Path target = mc.field_71412_D.toPath().resolve("alvarix-client").resolve("functional-status.properties"); String process = ManagementFactory.getRuntimeMXBean().getName().split("@")[0]; Files.write(target, ("status=" + status + "\npid=" + process + "\ndisposable=true\nworld=" + WORLD + "\nfpsCapture=" + FinalFrameCapture.ENABLED + "\nmessage=" + message.replace('\n', ' ') + "\n").getBytes(StandardCharsets.UTF_8)); System.out.println("[Alvarix Functional] " + status + ": " + message); } catch (Exception error) { System.err.println("[Alvarix Functional] status write failed: " + error); } }
}
