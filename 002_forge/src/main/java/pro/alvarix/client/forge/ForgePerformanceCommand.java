/*
 * Client command named alvarix that switches profiles, sets the prediction flag and placement
 * level, drives PlacementTrace, or reports on the nearest other player. func_71515_b accepts
 * exactly two arguments, or one for debug; any other shape prints the usage text. Setting branches
 * fall through to one shared confirmation message, while trace and debug return early with their
 * own output. An IllegalArgumentException from any branch, such as an unknown profile or trace
 * verb, becomes a CommandException carrying the usage text. func_180525_a completes the same
 * keywords.
 */
package pro.alvarix.client.forge;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.BlockPos;
import net.minecraft.util.ChatComponentText;

import pro.alvarix.client.forge.diagnostics.PlacementTrace;
import pro.alvarix.client.forge.engine.CompetitiveProfile;
import pro.alvarix.client.forge.engine.EngineCounters;
import pro.alvarix.client.forge.engine.PlacementHooks;
import pro.alvarix.client.forge.engine.PredictionHooks;

/**
 * Client command "/alvarix" for profiles, prediction, placement level, tracing and a debug dump.
 */
final class ForgePerformanceCommand extends CommandBase {
    @Override
    public String func_71517_b() {
        return "alvarix";
    }

    @Override
    public String func_71518_a(final ICommandSender sender) {
        return "/alvarix profile competitive|balanced|quality; prediction on|off; placement 0|1; trace start|stop|mark|status; debug";
    }

    @Override
    public int func_82362_a() {
        return 0;
    }

    /**
     * Returns true for every sender, with no further check.
     */
    @Override
    public boolean func_71519_b(final ICommandSender sender) {
        return true;
    }

    @Override
    public void func_71515_b(final ICommandSender sender, final String[] args) throws CommandException {
        try {
            // Each trace verb, status included, ends by printing the status string; an unknown
            // verb throws and is turned into the usage error below.
            if (args.length == 2 && "trace".equals(args[0])) {
                if ("start".equals(args[1])) {
                    PlacementTrace.start();
                } else if ("stop".equals(args[1])) {
                    PlacementTrace.stop();
                } else if ("mark".equals(args[1])) {
                    PlacementTrace.mark();
                } else if (!"status".equals(args[1])) {
                    throw new IllegalArgumentException();
                }
                sender.func_145747_a(new ChatComponentText("Alvarix trace: " + PlacementTrace.status()));
                return;
            } else if (args.length == 2 && "profile".equals(args[0])) {
                // Uppercasing with Locale.ROOT lets "balanced" match BALANCED; a name that is not
                // a constant throws from valueOf. This branch calls apply with true, while the
                // menu goes through request.
                CompetitiveProfile.apply(
                        CompetitiveProfile.Preset.valueOf(args[1].toUpperCase(Locale.ROOT)), true);
            } else if (args.length == 2 && "prediction".equals(args[0])
                    && ("on".equals(args[1]) || "off".equals(args[1]))) {
                // Only exact lowercase "on" and "off" reach here; other values fall through to the
                // usage message rather than an error.
                PredictionHooks.enabled = "on".equals(args[1]);
                CompetitiveProfile.save();
            } else if (args.length == 2 && "placement".equals(args[0])
                    && ("0".equals(args[1]) || "1".equals(args[1]))) {
                // parseInt cannot fail here, because only "0" or "1" passes the condition above.
                PlacementHooks.level = Integer.parseInt(args[1]);
                CompetitiveProfile.save();
            } else {
                if (args.length != 1 || !"debug".equals(args[0])) {
                    sender.func_145747_a(new ChatComponentText(func_71518_a(sender)));
                    return;
                }
                final Minecraft mc = Minecraft.func_71410_x();
                EntityPlayer nearest = null;
                // Keeps the player with the smallest func_70068_e to mc.field_71439_g, skipping
                // that player itself; with no other player, nearest stays null.
                for (final EntityPlayer player : mc.field_71441_e.field_73010_i) {
                    if (player != mc.field_71439_g
                            && (nearest == null
                                || player.func_70068_e(mc.field_71439_g)
                                   < nearest.func_70068_e(mc.field_71439_g))) {
                        nearest = player;
                    }
                }
                sender.func_145747_a(new ChatComponentText(nearest == null
                                                           ? "No remote player" : PredictionHooks.describe(nearest)));
                // Counters go to standard output, not to chat, and only when
                // EngineCounters.ENABLED is set.
                if (EngineCounters.ENABLED) {
                    System.out.println("[Alvarix direct work counters]\n" + EngineCounters.snapshot());
                }
                return;
            }
            sender.func_145747_a(new ChatComponentText(
                    "Alvarix: configuración actualizada. Prediction solo visual; Placement requiere RMB físico."));
        } catch (final IllegalArgumentException error) {
            // The original exception is dropped; the sender sees only the usage text.
            throw new CommandException(func_71518_a(sender));
        }
    }

    @Override
    public List<String> func_180525_a(
            final ICommandSender sender, final String[] args, final BlockPos pos) {
        // Completion follows the same shapes as execution; any other position returns null.
        if (args.length == 1) {
            return func_71530_a(args, new String[] {"profile", "prediction", "placement", "trace", "debug"});
        }
        if (args.length == 2 && "trace".equals(args[0])) {
            return func_71530_a(args, new String[] {"start", "stop", "mark", "status"});
        }
        if (args.length == 2 && "profile".equals(args[0])) {
            return func_71530_a(args, new String[] {"competitive", "balanced", "quality"});
        }
        if (args.length == 2 && "prediction".equals(args[0])) {
            return func_71530_a(args, new String[] {"on", "off"});
        }
        if (args.length == 2 && "placement".equals(args[0])) {
            return func_71530_a(args, new String[] {"0", "1"});
        }
        return null;
    }
}
