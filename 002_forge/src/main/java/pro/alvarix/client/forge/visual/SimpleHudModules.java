/*
 * Builds one text HUD module per Kind and refreshes each readout's string on client ticks. The
 * static tick tracks the current connection object and when it last changed; SESSION uses that as
 * its start time. The other readouts read the player, world or resource packs directly. Each
 * Display caches what its text was built from and returns early when nothing changed. update marks
 * the content dirty only on a real change, and width and height are measured from the current
 * text.
 */
package pro.alvarix.client.forge.visual;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.ResourcePackRepository;

import pro.alvarix.client.api.GameAccess;
import pro.alvarix.client.api.HudSink;
import pro.alvarix.client.core.event.ClientTickEvent;
import pro.alvarix.client.core.event.EventListeners;
import pro.alvarix.client.core.hud.HudModule;
import pro.alvarix.client.core.module.Module;
import pro.alvarix.client.core.value.BooleanValue;
import pro.alvarix.client.core.value.ColorValue;
import pro.alvarix.client.core.value.NumberValue;
import pro.alvarix.client.forge.ForgeHudSink;

/** Lightweight HUD readouts; all data is already available on the client. */
public final class SimpleHudModules {
    /**
     * Null when there is no world. connectedAt restarts whenever this changes, including when it
     * becomes null.
     */
    private static Object connection;
    private static long connectedAt;

    private SimpleHudModules() {}

    public static Module[] create() {
        Kind[] kinds = Kind.values(); Module[] modules = new Module[kinds.length];
        for (int i = 0; i < kinds.length; i++) modules[i] = new Display(kinds[i], i);
        return modules;
    }

    public static void tick() {
        Minecraft mc = Minecraft.func_71410_x();
        Object next = mc.field_71441_e == null ? null : mc.func_147114_u();
        // Compared by identity, so a new connection object restarts the playtime even on the same
        // server.
        if (next != connection) { connection = next; connectedAt = System.nanoTime(); }
    }

    private enum Kind {
        SPEED("speed-display", "Speed", "Velocidad horizontal local, en bloques por segundo."),
        SATURATION("saturation", "Saturation", "Saturación conocida por el cliente; el servidor no siempre sincroniza el valor exacto."),
        PLAYERS("player-count", "Player Count", "Entradas de Tab; puede incluir NPC registrados por el servidor."),
        SERVER("server-address", "Server Address", "Dirección/IP capturada al conectarte. No realiza consultas periódicas."),
        PACKS("pack-display", "Pack Display", "Nombres de los packs seleccionados."),
        SESSION("playtime", "Playtime", "Tiempo real desde la conexión actual.");
        final String id, title, help; Kind(String id, String title, String help) { this.id = id; this.title = title; this.help = help; }
    }

    private static final class Display extends HudModule implements EventListeners.ClientTick {
        /**
         * hidePort, precision and packLimit are registered only for their own kind and stay null
         * otherwise; only the matching branches read them.
         */
        private final Kind kind; private final ColorValue color; private final BooleanValue label; private BooleanValue hidePort;
        private NumberValue precision; private NumberValue packLimit; private String text; private String serverText = "Singleplayer"; private Object observedConnection;
        private boolean serverInitialized, lastLabel, lastHidePort; private long lastPackRevision = Long.MIN_VALUE; private int lastPackLimit;
        private long lastSecond = Long.MIN_VALUE;
        Display(Kind kind, int index) {
            // Positions fall into two columns 17 apart from x 65, in rows 9 apart from y 5; index
            // 3 gives x 82, y 14.
            super(kind.id, kind.title, kind.help, false, 65 + index % 2 * 17, 5 + index / 2 * 9); this.kind = kind;
            color = registerValue(new ColorValue("text-color", "Text color", 0xFFFFFFFF));
            label = registerValue(new BooleanValue("show-label", "Show label", true)); text = kind.title + ": --";
            if (kind == Kind.SPEED || kind == Kind.SATURATION) precision = registerValue(new NumberValue("decimal-places", "Decimal places", 1D, 0D, 2D, 1D));
            if (kind == Kind.SERVER) hidePort = registerValue(new BooleanValue("hide-port", "Hide port", false));
            if (kind == Kind.PACKS) packLimit = registerValue(new NumberValue("pack-limit", "Maximum pack names", 2D, 1D, 5D, 1D));
        }

        @Override
        protected void onEnable() { serverInitialized = false; lastPackRevision = Long.MIN_VALUE; lastSecond = Long.MIN_VALUE; }
        @Override
        public void onClientTick(ClientTickEvent e) {
            Minecraft mc = Minecraft.func_71410_x();
            if (kind == Kind.SERVER) {
                Object next = mc.field_71441_e == null ? null : mc.func_147114_u();
                // A change is the first tick since enabling, or a different connection object.
                boolean changed = !serverInitialized || next != observedConnection;
                // With no world the value is "--"; with a world but no server data it is
                // "Singleplayer"; otherwise it is the stored server address.
                if (changed) { observedConnection = next; serverText = next == null ? "--" : mc.func_147104_D() == null ? "Singleplayer" : mc.func_147104_D().field_78845_b; }
                // Nothing to redraw when the connection and both display settings are unchanged.
                if (!changed && lastLabel == label.get() && lastHidePort == hidePort.get()) return;
                serverInitialized = true; lastLabel = label.get(); lastHidePort = hidePort.get();
                String value = serverText;
                // Strip the port only for host:port or [ipv6]:port, not for a bare IPv6 address
                if (lastHidePort) { int colon = value.lastIndexOf(':'); if (colon > 0 && (value.indexOf(':') == colon || value.charAt(colon - 1) == ']')) value = value.substring(0, colon); }
                update(lastLabel ? kind.title + ": " + value : value);
                return;
            }
            // The other readouts need both the player and the world. Without them they show "--",
            // and the caches are dropped so the next world shows its values again.
            if (mc.field_71439_g == null || mc.field_71441_e == null) { update(kind.title + ": --"); lastPackRevision = lastSecond = Long.MIN_VALUE; return; }
            String value;
            switch (kind) {
                case SPEED: {
                    double dx = mc.field_71439_g.field_70165_t - mc.field_71439_g.field_70169_q;
                    double dz = mc.field_71439_g.field_70161_v - mc.field_71439_g.field_70166_s;
                    // Movement per tick times 20 ticks per second. With dx 0.3 and dz 0.4 the
                    // distance is 0.5, so the readout is "10.0 b/s" at one decimal place.
                    value = decimal(Math.sqrt(dx * dx + dz * dz) * 20D) + " b/s";
                    break;
                }
                case SATURATION: value = decimal(mc.field_71439_g.func_71024_bL().func_75115_e()); break;
                case PLAYERS: value = Integer.toString(mc.func_147114_u().func_175106_d().size()); break;
                case PACKS: {
                    long revision = ForgeHudSink.resourceRevision();
                    // The pack list is rebuilt only when the resource revision, the limit or the
                    // label setting changes.
                    if (lastPackRevision == revision && lastPackLimit == (int) packLimit.get() && lastLabel == label.get()) return;
                    lastPackRevision = revision; lastPackLimit = (int) packLimit.get(); lastLabel = label.get();
                    StringBuilder packs = new StringBuilder(); int n = 0;
                    for (ResourcePackRepository.Entry entry : mc.func_110438_M().func_110613_c()) {
                        // The check runs before appending, so exactly the limit is taken; with a
                        // limit of 2 and three packs the text is "A | B".
                        if (n++ >= lastPackLimit) break; if (packs.length() > 0) packs.append(" | ");
                        packs.append(entry.func_110515_d());
                    }
                    value = packs.length() == 0 ? "Default" : packs.toString(); break;
                }
                case SESSION: {
                    // Zero without a connection; max keeps the value from going negative.
                    long seconds = connection == null ? 0L : Math.max(0L, (System.nanoTime() - connectedAt) / 1_000_000_000L);
                    if (seconds == lastSecond && lastLabel == label.get()) return; lastSecond = seconds; lastLabel = label.get();
                    // Hours are neither padded nor wrapped; 3725 seconds gives "1:02:05".
                    value = seconds / 3600L + ":" + two(seconds / 60L % 60L) + ":" + two(seconds % 60L); break;
                }
                // SERVER returns earlier, so no other kind reaches this branch.
                default: return;
            }
            update(label.get() ? kind.title + ": " + value : value);
        }

        private String decimal(double value) {
            // Rounds to the chosen places by scaling. At one place, 9.87 becomes 99 and then
            // "9.9"; at two places, 3.05 becomes 305 and then "3.05", with two() padding
            // remainders under 10.
            int places = (int) precision.get(); long factor = places == 0 ? 1L : places == 1 ? 10L : 100L, rounded = Math.round(value * factor);
            return places == 0 ? Long.toString(rounded) : rounded / factor + "." + (places == 2 ? two(rounded % factor) : Long.toString(rounded % factor));
        }

        private static String two(long n) { return n < 10 ? "0" + n : Long.toString(n); }
        /**
         * Marking dirty only on a real change means the layout is re-measured only when the text
         * differs.
         */
        private void update(String next) { if (!next.equals(text)) { text = next; markContentDirty(); } }
        @Override
        protected boolean isVisible(GameAccess game, boolean preview) { return preview || Minecraft.func_71410_x().field_71439_g != null; }
        @Override
        protected int measureContentWidth(HudSink sink) { return sink.alvarix$textWidth(text); }
        @Override
        protected int measureContentHeight(HudSink sink) { return sink.alvarix$fontHeight(); }
        @Override
        protected void renderContent(HudSink sink, GameAccess game, int x, int y, boolean preview) { drawAlignedText(sink, text, x, y, color.get()); }
    }
}
