/*
 * Runs a development join test over real TCP loopback from tick calls, as a small state machine
 * controlled by started, finished and ticks. It first requires a marker file in the game directory
 * and a port property between 1024 and 65535. It then opens a connection from the main menu and
 * checks each tick that the session is a genuine external loopback connection. After 100 verified
 * ticks it takes a screenshot and writes a passed status. Any exception, including a failed guard,
 * writes a failed status and stops all further work.
 */
package pro.alvarix.client.forge;

import java.lang.management.ManagementFactory;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiDisconnected;
import net.minecraft.client.gui.GuiMainMenu;
import net.minecraft.client.multiplayer.GuiConnecting;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.util.ScreenShotHelper;

/** Guarded loopback multiplayer join that records a status file once the world has rendered. */
final class ForgeLoopbackConnection {
    private final Minecraft mc = Minecraft.func_71410_x();
    /**
     * Defaults to 0, which fails the port check, so without the property the first tick reports
     * failure.
     */
    private final int port = Integer.getInteger("alvarix.development.loopbackJoinPort", 0);
    private boolean started, finished;
    private int ticks;

    void tick() {
        if (finished) return;
        try {
            // Checked on every tick, so removing the marker mid-run also ends the run with a
            // failed status.
            if (!Files.isRegularFile(mc.field_71412_D.toPath().resolve(".alvarix-loopback-disposable"))
                    || port < 1024 || port > 65_535) throw new IllegalStateException("Loopback fixture marker/port missing");
            if (!started) {
                // Refuses to start if a world or player already exists, and waits silently until
                // the main menu is showing.
                if (mc.field_71441_e != null || mc.field_71439_g != null) throw new IllegalStateException("Refusing to take over a game");
                if (!(mc.field_71462_r instanceof GuiMainMenu)) return;
                started = true;
                mc.field_71474_y.field_74350_i = 60;
                mc.func_147108_a(new GuiConnecting(mc.field_71462_r, mc,
                        new ServerData("Alvarix private TCP fixture", "127.0.0.1:" + port, true)));
                return;
            }
            if (mc.field_71462_r instanceof GuiDisconnected) throw new IllegalStateException("Loopback connection rejected; see vanilla log");
            if (mc.field_71441_e == null || mc.field_71439_g == null || mc.func_147114_u() == null) return;
            Object address = mc.func_147114_u().func_147298_b().func_74430_c();
            // Rejects the session if func_71356_B is true, if an integrated server exists, if the
            // channel reports func_150731_c, or if the remote address is not an InetSocketAddress
            // on a loopback address.
            if (mc.func_71356_B() || mc.func_71401_C() != null || mc.func_147114_u().func_147298_b().func_150731_c()
                    || !(address instanceof InetSocketAddress)
                    || !((InetSocketAddress) address).getAddress().isLoopbackAddress()) {
                throw new IllegalStateException("Expected an actual external TCP loopback multiplayer connection");
            }
            // Counts only ticks that passed every check, so the screenshot is taken on the 100th
            // verified tick.
            if (++ticks == 100) {
                ScreenShotHelper.func_148259_a(mc.field_71412_D, "alvarix-loopback-world.png",
                        mc.field_71443_c, mc.field_71440_d, mc.func_147110_a());
                status("passed", "Forge multiplayer TCP world rendered; singleplayer=false; localChannel=false; no automated movement");
                finished = true;
            }
        } catch (Throwable error) { status("failed", error.toString()); finished = true; }
    }

    private void status(String result, String message) {
        try {
            Path target = mc.field_71412_D.toPath().resolve("alvarix-client/loopback-status.properties");
            // The process id is taken from the runtime name before '@'.
            String pid = ManagementFactory.getRuntimeMXBean().getName().split("@")[0];
            // Newlines in the message become spaces so the properties file keeps one entry per
            // line. Writing fails if the alvarix-client directory does not exist; that failure is
            // only printed to stderr.
            Files.write(target, ("status=" + result + "\npid=" + pid + "\nhost=127.0.0.1\nport=" + port
                    + "\nfpsCapture=false\nmessage=" + message.replace('\n', ' ') + "\n").getBytes(StandardCharsets.UTF_8));
            System.out.println("[Alvarix Loopback] " + result + ": " + message);
        } catch (Exception error) { System.err.println("[Alvarix Loopback] status failed: " + error); }
    }

}
