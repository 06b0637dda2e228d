/*
 * Provides four client display modules (a sidebar scoreboard, title restyling, chat appearance and
 * a floating TNT fuse timer) plus the static hooks that the game's rendering code calls so these
 * modules can replace vanilla behaviour. create() builds the four instances and stores them in
 * static fields. Most hooks check that their field is non-null and the module is enabled, and
 * otherwise return the vanilla value they were given. beginChat pushes a matrix on every call, so
 * each call must be followed by endChat. The scoreboard and TNT modules rebuild cached text on
 * client ticks and later draw from that cache.
 */
package pro.alvarix.client.forge.features;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityTNTPrimed;
import net.minecraft.scoreboard.Score;
import net.minecraft.scoreboard.ScoreObjective;
import net.minecraft.scoreboard.ScorePlayerTeam;
import net.minecraft.scoreboard.Scoreboard;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.EnumChatFormatting;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import org.lwjgl.opengl.GL11;

import pro.alvarix.client.api.GameAccess;
import pro.alvarix.client.api.HudSink;
import pro.alvarix.client.core.event.ClientTickEvent;
import pro.alvarix.client.core.event.EventListeners;
import pro.alvarix.client.core.hud.HudModule;
import pro.alvarix.client.core.module.MenuConfigurable;
import pro.alvarix.client.core.module.MenuPage;
import pro.alvarix.client.core.module.Module;
import pro.alvarix.client.core.module.ModuleCategory;
import pro.alvarix.client.core.value.BooleanValue;
import pro.alvarix.client.core.value.ColorValue;
import pro.alvarix.client.core.value.NumberValue;
import pro.alvarix.client.core.value.TextValue;
import pro.alvarix.client.core.value.Value;

public final class OverlayModules {
    private OverlayModules() {}
    /**
     * These stay null until create() runs, and the hooks treat null the same as a disabled module.
     */
    public static Board board; public static Titles titles; public static Chat chat; public static Tnt tnt;
    /**
     * Each call replaces all four instances, so hooks use whichever set was built last.
     */
    public static Module[] create() {
        board = new Board(); titles = new Titles(); chat = new Chat(); tnt = new Tnt();
        return new Module[]{board, titles, chat, tnt};
    }
    /** Datos del título en pantalla que expone la GUI del juego. */
    public interface TitleState { int alvarix$titleTicks(); int alvarix$fadeIn(); int alvarix$stay(); int alvarix$fadeOut(); String alvarix$title(); String alvarix$subtitle(); }
    /**
     * True while the board module is enabled, which lets the vanilla sidebar step aside for
     * Board's own HUD drawing.
     */
    public static boolean hideBoard() { return board != null && board.enabled(); }
    /**
     * Returning false lets vanilla draw the title. Returning true marks it handled, even when
     * nothing is drawn because the timer ran out or the fade is nearly invisible.
     */
    public static boolean renderTitle(Object raw, int width, int height, float partial) {
        if (titles == null || !titles.enabled() || !(raw instanceof TitleState)) return false;
        TitleState t = (TitleState) raw; int total = t.alvarix$titleTicks(); if (total <= 0) return true;
        float left = total - partial, alpha = 1f; int fi = t.alvarix$fadeIn(), s = t.alvarix$stay(), fo = t.alvarix$fadeOut();
        // The value left counts remaining ticks, which decide the fade. With fadeIn 10, stay 50,
        // fadeOut 10 and 65 ticks left, 65 > 60, so alpha = (70 - 65) / 10 = 0.5. With 5 ticks
        // left, 5 < 10 gives 5 / 10 = 0.5. Any value in between stays at 1.
        if (left > s + fo && fi > 0) alpha = (fi + s + fo - left) / fi; else if (left < fo && fo > 0) alpha = left / fo;
        // The result is clamped to 0–255. Below 4 the text would be invisible, so drawing is
        // skipped but the call still counts as handled.
        int fadeAlpha = Math.max(0, Math.min(255, (int) (alpha * 255))); if (fadeAlpha < 4) return true;
        Minecraft client = Minecraft.func_71410_x(); FontRenderer font = client.field_71466_p;
        // The position settings are percentages of the screen. A width of 480 at 50% puts centerX
        // at 240.
        float centerX = (float) (width * titles.x.get() / 100.0), centerY = (float) (height * titles.y.get() / 100.0);
        // The title sits 10 units above the centre and the subtitle 15 below, each with its own
        // scale.
        if (titles.title.get()) titleLine(font, t.alvarix$title(), centerX, centerY - 10, (float) titles.titleScale.get(), titles.titleColor.get(), fadeAlpha, titles.serverColors.get());
        if (titles.subtitle.get()) titleLine(font, t.alvarix$subtitle(), centerX, centerY + 15, (float) titles.subtitleScale.get(), titles.subtitleColor.get(), fadeAlpha, titles.serverColors.get());
        return true;
    }
    /**
     * The text is drawn inside its own pushed matrix, translated to the centre point and scaled,
     * so the scaling does not leak into later GUI drawing.
     */
    private static void titleLine(FontRenderer font, String raw, float x, float y, float scale, int color, int alpha, boolean serverColors) {
        // When server colours are off, func_110646_a is applied to remove the formatting codes
        // before measuring and drawing.
        if (raw == null || raw.isEmpty()) return; String text = serverColors ? raw : EnumChatFormatting.func_110646_a(raw);
        GlStateManager.func_179094_E(); GlStateManager.func_179109_b(x, y, 0); GlStateManager.func_179152_a(scale, scale, 1);
        // The configured colour's alpha is multiplied by the fade. For example, 0xFFFFFFFF with
        // fade 128 gives 255 * 128 / 255 = 128, so the alpha becomes 0x80 and RGB is unchanged.
        int finalColor = ((color >>> 24) * alpha / 255 << 24) | (color & 0xFFFFFF);
        // The matrix is popped before this early return so that every push is matched.
        if (finalColor >>> 24 < 4) { GlStateManager.func_179121_F(); return; }
        // Shifting left by half the measured width centres the line on x, in the scaled space.
        font.func_175065_a(text, -font.func_78256_a(text) / 2f, 0, finalColor, true);
        GlStateManager.func_179121_F(); GlStateManager.func_179131_c(1,1,1,1);
    }
    /**
     * The action bar is hidden only while the titles module is enabled and its show-action-bar
     * option is off.
     */
    public static boolean hideActionBar() { return titles != null && titles.enabled() && !titles.actionbar.get(); }

    /**
     * Stores the arrival time in nanoseconds, which beginChat reads back to animate the newest
     * line.
     */
    public static void newChatLine() { if (chat != null && chat.enabled()) chat.arrived = System.nanoTime(); }
    public static void beginChat() {
        GlStateManager.func_179094_E(); Minecraft mc = Minecraft.func_71410_x();
        // The matrix push above happens before every early return, so endChat can always pop
        // unconditionally. The slide is skipped while chat is open, which is the same flag
        // chatHeight uses to pick the open height.
        if (chat == null || !chat.enabled() || mc.field_71456_v.func_146158_b().func_146241_e() || !chat.smooth.get()) return;
        double age = (System.nanoTime() - chat.arrived) / 1_000_000d;
        // The offset decays exponentially from 9 units, with a time constant of a quarter of the
        // duration. At 180 ms that constant is 45 ms, giving 9 at age 0 and about 3.3 at 45 ms.
        // Math.max keeps a zero duration from dividing by zero.
        float offset = (float) (9d * Math.exp(-age / Math.max(1d, chat.duration.get() / 4d)));
        // The shift is applied only while the age is under the duration, so a duration of 0 never
        // moves the chat.
        if (age < chat.duration.get()) GlStateManager.func_179109_b(0, offset, 0);
    }
    public static void endChat() { GlStateManager.func_179121_F(); }
    public static float chatScale(float vanilla) { return chat != null && chat.enabled() ? (float) chat.scale.get() : vanilla; }
    public static float chatOpacity(float vanilla) { return chat != null && chat.enabled() ? (float) chat.opacity.get() : vanilla; }
    public static int chatWidth(int vanilla) { return chat != null && chat.enabled() ? (int) chat.width.get() : vanilla; }
    /**
     * When enabled, the height depends on whether chat is open, using openHeight or closedHeight.
     */
    public static int chatHeight(int vanilla) { return chat != null && chat.enabled() ? (int) (Minecraft.func_71410_x().field_71456_v.func_146158_b().func_146241_e() ? chat.openHeight.get() : chat.closedHeight.get()) : vanilla; }
    public static void chatRect(int left, int top, int right, int bottom, int colour) {
        // Only rectangles whose RGB is black are recoloured. Their alpha is multiplied by the
        // background setting's alpha, so a vanilla alpha of 0x80 with a background alpha of 0xFF
        // stays 0x80, while the RGB comes from the setting.
        if (chat != null && chat.enabled() && (colour & 0xFFFFFF) == 0) colour = (((colour >>> 24) * (chat.background.get() >>> 24)) / 255 << 24) | (chat.background.get() & 0xFFFFFF);
        Gui.func_73734_a(left, top, right, bottom, colour);
    }
    /**
     * Returns the value of the font draw call, or 0 when a line is too faint to draw.
     */
    public static int chatText(FontRenderer font, String raw, float x, float y, int base) {
        if (chat == null || !chat.enabled()) return font.func_175063_a(raw, x, y, base);
        int c = chat.textColor.get(); String text = chat.formatting.get() ? raw : EnumChatFormatting.func_110646_a(raw);
        // The line's own fade alpha is multiplied by the text colour's alpha, e.g. 0x80 * 0xFF /
        // 255 = 0x80. Below 4 the line is skipped.
        int resultAlpha = ((base >>> 24) * (c >>> 24)) / 255; if (resultAlpha < 4) return 0;
        return font.func_175065_a(text, x, y, (resultAlpha << 24) | (c & 0xFFFFFF), chat.shadow.get());
    }
    /**
     * Converts seconds into ticks at 20 per second. The default of 10 seconds gives 200, the same
     * value returned when the module is off.
     */
    public static int chatFade() { return chat == null || !chat.enabled() ? 200 : (int) (chat.fade.get() * 20); }
    public static double chatFadeDouble() { return chatFade(); }

    public static final class Titles extends FeatureModule implements MenuConfigurable {
        final BooleanValue title = bool("show-title", "Show title", true), subtitle = bool("show-subtitle", "Show subtitle", true), actionbar = bool("show-actionbar", "Show action bar", true), serverColors = bool("server-colors", "Keep server formatting", true);
        final NumberValue titleScale = number("title-scale", "Title scale", 4, .5, 6, .25), subtitleScale = number("subtitle-scale", "Subtitle scale", 2, .5, 4, .25), x = number("title-x", "Position X (%)", 50, 5, 95, 1), y = number("title-y", "Position Y (%)", 50, 5, 95, 1);
        final ColorValue titleColor = color("title-color", "Title color", 0xFFFFFFFF), subtitleColor = color("subtitle-color", "Subtitle color", 0xFFFFFFFF);
        Titles() { super("titles", "Titles", "Escala, posición, color y visibilidad de títulos/subtítulos/action bar. Conserva el texto y duración enviados por el servidor.", ModuleCategory.VISUAL, true); }
        /**
         * The preview makes two calls: the first sets only the title, the second only the
         * subtitle, both using timings of 10, 50 and 10 ticks.
         */
        public void configureMenu(MenuPage page) { page.add(action("preview", "Preview title", "Muestra un ejemplo local; no envía mensajes.", () -> { Minecraft mc = Minecraft.func_71410_x(); mc.field_71456_v.func_175178_a("Alvarix", null, 10, 50, 10); mc.field_71456_v.func_175178_a(null, "Title preview", 10, 50, 10); })); }
    }

    public static final class Chat extends FeatureModule {
        final BooleanValue smooth = bool("smooth-chat", "Smooth new messages", true), shadow = bool("chat-shadow", "Text shadow", true), formatting = bool("chat-formatting", "Keep server text colors", true), timestamps = bool("chat-timestamps", "Timestamps", false);
        final ColorValue background = color("chat-background", "Background color", 0xFF000000), textColor = color("chat-text-color", "Text color", 0xFFFFFFFF);
        final NumberValue fade = number("chat-fade", "Visible time (seconds)", 10, 2, 60, 1);
        /**
         * A single formatter and Date are reused for every message, and the Date's time is reset
         * before each use.
         */
        private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.ROOT); private final Date date = new Date();
        final NumberValue duration = number("chat-duration", "Slide duration (ms)", 180, 0, 700, 10), scale = number("chat-scale", "Chat scale", 1, .5, 1.5, .05), opacity = number("chat-opacity", "Text opacity", 1, 0, 1, .05), width = number("chat-width", "Width (GUI pixels)", 320, 80, 600, 10), openHeight = number("chat-open-height", "Open height", 180, 40, 400, 10), closedHeight = number("chat-closed-height", "Closed height", 90, 20, 250, 10);
        /**
         * Written by newChatLine and read by beginChat. Its initial 0 makes the first computed age
         * very large, so no slide happens.
         */
        long arrived;
        Chat() { super("chat", "Chat", "Entrada suave de mensajes cuando el chat está cerrado. Abierto conserva selección, enlaces y scroll precisos. Escala, anchura, altura y opacidad configurables.", ModuleCategory.VISUAL, false); }
        /**
         * Messages of type 2 are left untouched. All others get a gray 24-hour HH:mm stamp in
         * brackets, followed by a formatting reset and then the original component.
         */
        @SubscribeEvent public void received(ClientChatReceivedEvent e) { if (timestamps.get() && e.type != 2) { date.setTime(System.currentTimeMillis()); e.message = new ChatComponentText("\u00A77[" + timeFormat.format(date) + "] \u00A7r").func_150257_a(e.message); } }
        /**
         * Any setting change calls func_146245_b on the chat GUI, guarded by the null check on
         * field_71456_v.
         */
        @Override protected void onConfigurationValueChanged(Value v) { Minecraft mc = Minecraft.func_71410_x(); if (mc.field_71456_v != null) mc.field_71456_v.func_146158_b().func_146245_b(); }
    }

    /**
     * Rebuilds the sidebar lines on ticks and draws them through HudModule's layout, which is told
     * to remeasure only when the text actually changes.
     */
    public static final class Board extends HudModule implements EventListeners.ClientTick {
        final BooleanValue show = registerValue(new BooleanValue("show-scoreboard", "Show scoreboard", true)), title = registerValue(new BooleanValue("show-heading", "Show heading", true)), points = registerValue(new BooleanValue("show-points", "Show red score numbers", false)), formatting = registerValue(new BooleanValue("server-colors", "Keep server colors", true));
        final ColorValue text = registerValue(new ColorValue("text-color", "Text color", 0xFFFFFFFF)); final NumberValue spacing = registerValue(new NumberValue("line-spacing", "Line spacing", 10, 9, 20, 1)), limit = registerValue(new NumberValue("line-limit", "Maximum lines", 15, 1, 15, 1));
        final TextValue heading = registerValue(new TextValue("custom-heading", "Custom heading (blank = server)", "", 80));
        /**
         * Shows a placeholder until the first rebuild. The ticks field counts calls so that the
         * work can be throttled.
         */
        private String[] lines = new String[]{"Scoreboard"}; private int ticks;
        Board() { super("scoreboard", "Scoreboard", "Sidebar personalizable: posición, escala, colores, título, puntuaciones y líneas. Los datos siguen siendo del servidor.", true, 100, 40); }
        /**
         * Runs every fourth tick. A team colour index of 0 or more selects slot 3 plus that index,
         * falling back to slot 1. Names starting with '#' are dropped. The loop walks from the end
         * of the list, so with 20 scores and a limit of 15 it emits indices 19 down to 5. The
         * heading is added outside that limit.
         */
        @Override public void onClientTick(ClientTickEvent e) { if (++ticks % 4 != 0) return; Minecraft mc = Minecraft.func_71410_x(); if (mc.field_71441_e == null || mc.field_71439_g == null) { set(new String[0]); return; } Scoreboard sb = mc.field_71441_e.func_96441_U(); ScoreObjective o = null; ScorePlayerTeam t = sb.func_96509_i(mc.field_71439_g.func_70005_c_()); if (t != null && t.func_178775_l().func_175746_b() >= 0) o = sb.func_96539_a(3 + t.func_178775_l().func_175746_b()); if (o == null) o = sb.func_96539_a(1); if (o == null) { set(new String[0]); return; } List<String> out = new ArrayList<>(); if (title.get()) out.add(heading.get().isEmpty() ? o.func_96678_d() : heading.get()); List<Score> scores = new ArrayList<>(); for (Score s : sb.func_96534_i(o)) if (s.func_96653_e() != null && !s.func_96653_e().startsWith("#")) scores.add(s); int max = (int) limit.get(); for (int i = scores.size() - 1; i >= Math.max(0, scores.size() - max); i--) { Score s = scores.get(i); String line = ScorePlayerTeam.func_96667_a(sb.func_96509_i(s.func_96653_e()), s.func_96653_e()); if (points.get()) line += " \u00A7c" + s.func_96652_c(); out.add(line); } for (int i = 0; i < out.size(); i++) out.set(i, PlayerVisualModules.text(formatting.get() ? out.get(i) : EnumChatFormatting.func_110646_a(out.get(i)))); set(out.toArray(new String[out.size()])); }
        /**
         * Comparing the arrays first means an unchanged board never triggers a remeasure.
         */
        private void set(String[] next) { if (!Arrays.equals(lines, next)) { lines = next; markContentDirty(); } }
        /**
         * Preview mode always shows the box, even with no lines.
         */
        @Override protected boolean isVisible(GameAccess game, boolean preview) { return preview || show.get() && lines.length > 0; }
        /**
         * The width is at least 50 so that a short or empty board still has a usable box.
         */
        @Override protected int measureContentWidth(HudSink sink) { int w = 50; for (String s : lines) w = Math.max(w, sink.alvarix$textWidth(s)); return w; }
        /**
         * An empty board still reserves one line of height.
         */
        @Override protected int measureContentHeight(HudSink sink) { return Math.max(1, lines.length) * (int) spacing.get(); }
        @Override protected void renderContent(HudSink sink, GameAccess game, int x, int y, boolean preview) { for (int i = 0; i < lines.length; i++) drawAlignedText(sink, lines[i], x, y + i * (int) spacing.get(), text.get()); }
    }

    /** Predicción visual del fusible: el servidor sigue siendo autoritativo. */
    public static final class Tnt extends FeatureModule implements EventListeners.ClientTick {
        final NumberValue range = number("tnt-range", "Maximum distance", 32, 4, 64, 1), size = number("tnt-scale", "Text scale", 1, .5, 3, .1), digits = number("tnt-decimals", "Decimal places", 1, 0, 2, 1);
        final ColorValue color = color("tnt-color", "Timer color", 0xFFFFFFFF), urgent = color("tnt-urgent-color", "Last second color", 0xFFFF5555);
        final BooleanValue background = bool("tnt-background", "Background", true);
        /**
         * These three parallel arrays share the index range 0 to count-1. Any primed TNT beyond
         * the first 64 found in a tick is ignored.
         */
        private final EntityTNTPrimed[] tracked = new EntityTNTPrimed[64];
        private final String[] labels = new String[64];
        private final int[] widths = new int[64];
        private int count;
        /**
         * Holds the world seen on the last tick. Rendering is skipped if the current world
         * differs, so labels from a previous world are never drawn.
         */
        private Object world;
        Tnt() { super("tnt-countdown", "TNT Countdown", "Cuenta visual del fusible local sobre TNT encendida. No atraviesa paredes; el servidor controla la explosión.", ModuleCategory.VISUAL, false); }
        @Override public void onClientTick(ClientTickEvent event) { Minecraft mc = Minecraft.func_71410_x(); count = 0; world = mc.field_71441_e; if (mc.field_71441_e == null || mc.field_71439_g == null) return;
            // Comparing squared distances avoids a square root, so a range of 32 means a limit of
            // 1024.
            for (Entity entity : mc.field_71441_e.field_72996_f) if (entity instanceof EntityTNTPrimed && !(entity.func_70068_e(mc.field_71439_g) > range.get() * range.get()) && count < tracked.length) {
                // Converts fuse ticks to seconds, rounded to the chosen number of decimals. With a
                // fuse of 37 and one decimal, 37 / 20 * 10 = 18.5, which rounds to 19 and gives
                // "1.9s".
                EntityTNTPrimed t = (EntityTNTPrimed) entity; int d = (int) digits.get(); int factor = d == 0 ? 1 : d == 1 ? 10 : 100; long value = Math.round(Math.max(0, t.field_70516_a) / 20d * factor);
                // With two decimals a remainder below 10 is zero-padded. A fuse of 41 gives 205,
                // which becomes "2" + "." + "0" + "5", i.e. "2.05s".
                String label = d == 0 ? value + "s" : (value / factor) + "." + ((d == 2 && value % factor < 10) ? "0" : "") + (value % factor) + "s"; tracked[count] = t; labels[count] = label; widths[count] = mc.field_71466_p.func_78256_a(label); count++;
            }
            // Clearing the unused slots stops references to removed entities from lingering
            // between ticks.
            for (int i = count; i < tracked.length; i++) { tracked[i] = null; labels[i] = null; } }
        @Override protected void onDisable() { super.onDisable(); Arrays.fill(tracked, null); Arrays.fill(labels, null); count = 0; world = null; }
        @SubscribeEvent public void render(RenderWorldLastEvent event) { Minecraft mc = Minecraft.func_71410_x(); if (mc.field_71439_g == null || mc.field_71441_e == null || world != mc.field_71441_e || count == 0) return; RenderManager rm = mc.func_175598_ae();
            // The lighting, depth, blend and depth-mask state is saved here so it can be restored
            // after the labels are drawn.
            boolean lighting = GL11.glIsEnabled(GL11.GL_LIGHTING), depth = GL11.glIsEnabled(GL11.GL_DEPTH_TEST), blend = GL11.glIsEnabled(GL11.GL_BLEND), mask = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK); if (world != mc.field_71441_e) return;
            // Entities that died since the last tick are skipped. The colour check uses the live
            // fuse, while the label text comes from the last tick.
            for (int i = 0; i < count; i++) { EntityTNTPrimed t = tracked[i]; if (t == null || t.field_70128_L) continue; String label = labels[i]; double seconds = t.field_70516_a / 20d;
                // The position is interpolated between the previous and current tick and made
                // relative to the render origin, then raised 1.35 blocks.
                GlStateManager.func_179094_E(); GlStateManager.func_179137_b(t.field_70142_S + (t.field_70165_t - t.field_70142_S) * event.partialTicks - rm.field_78730_l, t.field_70137_T + (t.field_70163_u - t.field_70137_T) * event.partialTicks - rm.field_78731_m + 1.35, t.field_70136_U + (t.field_70161_v - t.field_70136_U) * event.partialTicks - rm.field_78728_n);
                // The rotations turn the label to face the camera. The negative X and Y scale
                // keeps the text upright, with depth testing on and depth writes off.
                GlStateManager.func_179114_b(-rm.field_78735_i, 0, 1, 0); GlStateManager.func_179114_b(rm.field_78732_j, 1, 0, 0); float s = 0.025F * (float) size.get(); GlStateManager.func_179152_a(-s, -s, s); GlStateManager.func_179140_f(); GlStateManager.func_179126_j(); GlStateManager.func_179132_a(false);
                // Within the final second the urgent colour is used instead of the normal timer
                // colour.
                int w = widths[i]; if (background.get()) Gui.func_73734_a(-w / 2 - 2, -2, w / 2 + 2, 10, 0x66000000); mc.field_71466_p.func_175065_a(label, -w / 2f, 0, seconds <= 1 ? urgent.get() : color.get(), true);
                // Each label resets the mask, lighting and colour and pops its matrix. After the
                // loop the saved states are restored.
                GlStateManager.func_179132_a(true); GlStateManager.func_179145_e(); GlStateManager.func_179131_c(1, 1, 1, 1); GlStateManager.func_179121_F(); } if (lighting) GlStateManager.func_179145_e(); else GlStateManager.func_179140_f(); if (depth) GlStateManager.func_179126_j(); else GlStateManager.func_179097_i(); if (blend) GlStateManager.func_179147_l(); else GlStateManager.func_179084_k(); GlStateManager.func_179132_a(mask); }
    }
}
