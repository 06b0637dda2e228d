/*
 * Defines two client modules that create() builds together, keeping Rejoin in a static field so
 * tick() can drive it. Rejoin remembers the server when a connect screen opens or while in game.
 * On a disconnect screen it adds countdown and cancel buttons, and once the delay has passed it
 * opens a new connect screen for that server unless canceled. AutoText listens on the event bus
 * only while enabled, and on a fresh key press outside any screen it sends the text of the first
 * matching slot, subject to a cooldown.
 */
package pro.alvarix.client.forge.features;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiDisconnected;
import net.minecraft.client.gui.GuiMainMenu;
import net.minecraft.client.gui.GuiMultiplayer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.multiplayer.GuiConnecting;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.InputEvent;

import org.lwjgl.input.Keyboard;

import pro.alvarix.client.core.module.Module;
import pro.alvarix.client.core.module.ModuleCategory;
import pro.alvarix.client.core.value.KeyValue;
import pro.alvarix.client.core.value.NumberValue;
import pro.alvarix.client.core.value.TextValue;

public final class UtilityModules {
    public static Rejoin rejoin;

    private UtilityModules() {}

    public static Module[] create() {
        rejoin = new Rejoin();
        return new Module[] { rejoin, new AutoText() };
    }

    /**
     * Does nothing until create() has set rejoin.
     */
    public static void tick() { if (rejoin != null) rejoin.tick(); }

    public static final class Rejoin extends FeatureModule {
        final NumberValue delay = number("rejoin-delay", "Reconnect interval (seconds)", 5, 5, 60, 1);
        private ServerData server;
        /**
         * The disconnect screen the countdown belongs to; clicks and ticks for other screens are
         * ignored.
         */
        private GuiScreen screen;
        private GuiButton countdown;
        private GuiButton cancel;
        private long deadline;
        private boolean canceled;
        /**
         * Blocks repeat connects until tick() sees a world again and resets it.
         */
        private boolean connecting;
        Rejoin() {
            super("auto-rejoin", "Auto Rejoin",
                    "Reintenta la conexión normal desde la pantalla de desconexión. Cuenta visible, conectar ahora y cancelar; no reingresa tras salir voluntariamente.",
                    ModuleCategory.MISCELLANEOUS, false);
        }

        private void remember() {
            Minecraft mc = Minecraft.func_71410_x();
            ServerData data = mc.func_147104_D();
            if (data == null || mc.func_71387_A()) return;
            // Stores a new ServerData built from the current one's fields, which lives on after
            // the disconnect.
            server = new ServerData(data.field_78847_a, data.field_78845_b, data.func_181041_d());
            server.func_152584_a(data.func_152586_b());
        }

        @SubscribeEvent public void open(GuiOpenEvent e) { if (e.gui instanceof GuiConnecting) remember(); }

        @SubscribeEvent public void init(GuiScreenEvent.InitGuiEvent.Post e) {
            if (!(e.gui instanceof GuiDisconnected) || server == null) return;
            // Init also fires again for the same screen, for example on resize. Only a new screen
            // resets the deadline and flags, so the countdown continues, while the buttons are
            // re-added to the rebuilt list.
            if (screen != e.gui) {
                screen = e.gui;
                // A delay of 5 gives 5_000_000_000 ns.
                deadline = System.nanoTime() + (long) (delay.get() * 1_000_000_000d);
                canceled = false;
                connecting = false;
            }
            // Place the row above any vanilla button that would overlap it
            int y = e.gui.field_146295_m - 28;
            for (GuiButton b : e.buttonList)
                if (b.field_146129_i > y - 24 && b.field_146129_i < y + 24) y = Math.max(8, b.field_146129_i - 24);
            // Ids 7341 and 7342 are how click() recognises these buttons; refresh() replaces the
            // initial label.
            countdown = new GuiButton(7341, e.gui.field_146294_l / 2 - 154, y, 200, 20, "Reconnect in 5s");
            cancel = new GuiButton(7342, e.gui.field_146294_l / 2 + 50, y, 104, 20, "Cancel auto");
            e.buttonList.add(countdown);
            e.buttonList.add(cancel);
        }

        @SubscribeEvent public void click(GuiScreenEvent.ActionPerformedEvent.Pre e) {
            if (e.gui != screen) return;
            // Both branches cancel the event, so the screen's own action handling does not run for
            // these ids.
            if (e.button.field_146127_k == 7342) {
                canceled = true;
                cancel.field_146124_l = false;
                e.setCanceled(true);
                refresh();
            } else if (e.button.field_146127_k == 7341) {
                e.setCanceled(true);
                connect();
            }
        }

        void tick() {
            Minecraft mc = Minecraft.func_71410_x();
            // While in a world with server data, the remembered server is refreshed if the address
            // changed, and state is reset so the next disconnect screen starts fresh.
            if (mc.field_71441_e != null && mc.func_147104_D() != null) {
                if (server == null || !server.field_78845_b.equals(mc.func_147104_D().field_78845_b)) remember();
                screen = null;
                connecting = false;
                return;
            }
            if (!enabled() || mc.field_71462_r != screen || screen == null || connecting) return;
            refresh();
            if (!canceled && System.nanoTime() >= deadline) connect();
        }

        private void refresh() {
            if (countdown == null) return;
            countdown.field_146126_j = canceled ? "Reconnect now" :
                    "Reconnect in " + Math.max(0, (long) Math.ceil((deadline - System.nanoTime()) / 1_000_000_000d)) + "s (click now)";
        }

        private void connect() {
            // Checked again here because click() calls connect() directly, bypassing tick()'s
            // guards.
            if (connecting || server == null || Minecraft.func_71410_x().field_71462_r != screen) return;
            connecting = true;
            Minecraft mc = Minecraft.func_71410_x();
            mc.func_147108_a(new GuiConnecting(new GuiMultiplayer(new GuiMainMenu()), mc, server));
        }

        @Override protected void onDisable() {
            super.onDisable();
            // canceled stays set until init() sees a new disconnect screen, so re-enabling does
            // not resume the current countdown.
            canceled = true;
            if (countdown != null) countdown.field_146124_l = false;
            if (cancel != null) cancel.field_146124_l = false;
        }
    }

    public static final class AutoText extends FeatureModule {
        /**
         * Parallel arrays, where slot i pairs bindings[i] with messages[i].
         */
        final KeyValue[] bindings = new KeyValue[8];
        final TextValue[] messages = new TextValue[8];
        final NumberValue cooldown = number("text-cooldown", "Minimum interval (ms)", 1_000, 250, 5_000, 50);
        long last;
        AutoText() {
            super("auto-text", "Auto Text Hotkey",
                    "Ocho mensajes/comandos por tecla. Una pulsación envía un texto; sin repeticiones ni colas. No se ejecuta mientras escribes en una pantalla.",
                    ModuleCategory.MISCELLANEOUS, false);
            for (int i = 0; i < 8; i++) {
                bindings[i] = key("text-key-" + i, "Slot " + (i + 1) + " key", Keyboard.KEY_NONE);
                messages[i] = text("text-message-" + i, "Slot " + (i + 1) + " text or /command", "", 100);
            }
        }

        /**
         * Registration follows the enabled state, so key() only receives events while the module
         * is on.
         */
        @Override protected void onEnable() { super.onEnable(); FMLCommonHandler.instance().bus().register(this); }
        @Override protected void onDisable() { FMLCommonHandler.instance().bus().unregister(this); super.onDisable(); }

        @SubscribeEvent public void key(InputEvent.KeyInputEvent e) {
            Minecraft mc = Minecraft.func_71410_x();
            // Acts only on fresh presses, not repeats, and only with a player present, no screen
            // open and field_71415_G true.
            if (!Keyboard.getEventKeyState() || Keyboard.isRepeatEvent() || mc.field_71439_g == null || mc.field_71462_r != null || !mc.field_71415_G) return;

            long now = System.nanoTime();
            // Cooldown milliseconds become nanoseconds: 1_000 gives 1_000_000_000.
            if (now - last < (long) (cooldown.get() * 1_000_000)) return;
            for (int i = 0; i < bindings.length; i++) {
                // Unbound slots are skipped. The first slot matching the key with non-blank text
                // is sent, and blank slots do not reset the cooldown.
                if (bindings[i].get() == Keyboard.KEY_NONE || bindings[i].get() != Keyboard.getEventKey()) continue;
                String message = messages[i].get().trim();
                if (message.isEmpty()) continue;
                last = now;
                mc.field_71439_g.func_71165_d(message);
                return;
            }
        }
    }
}
