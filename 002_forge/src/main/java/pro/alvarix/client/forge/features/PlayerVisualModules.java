/*
 * Client-side visual tweaks for player rendering: local name aliases, nametag colour and
 * background, a damage tint, and enchantment glint colour. create stores the four modules in
 * static fields, and the static hooks read those fields. Each hook passes its input through
 * unchanged, or does nothing, unless the matching module is enabled. tick rebuilds a
 * name-to-replacement map whenever a signature of the Nick settings and the tab list changes, and
 * text rewrites strings with that map through a bounded memo cache. A change to a Nick setting
 * clears that state so the next tick rebuilds it.
 */
package pro.alvarix.client.forge.features;

import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.network.NetworkPlayerInfo;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.scoreboard.Team;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.ResourceLocation;

import pro.alvarix.client.core.module.Module;
import pro.alvarix.client.core.module.ModuleCategory;
import pro.alvarix.client.core.value.BooleanValue;
import pro.alvarix.client.core.value.ColorValue;
import pro.alvarix.client.core.value.TextValue;
import pro.alvarix.client.core.value.Value;

public final class PlayerVisualModules {

    public static Nick nick;
    public static Tags tags;
    public static Hit hit;
    public static Glint glint;

    /**
     * Real player name to replacement text, kept in insertion order so the self alias is applied
     * before other players' aliases.
     */
    private static final Map<String, String> names = new LinkedHashMap<String, String>();
    /**
     * Memo of text results keyed by input string, discarded whenever names is rebuilt or cleared.
     */
    private static final Map<String, String> cache = new HashMap<String, String>();
    /**
     * Call counter that throttles tick; Nick sets it to 9 so the next call lands on a multiple of
     * ten.
     */
    private static int ticks;
    private static String signature = "";

    private PlayerVisualModules() {
    }

    /**
     * Until this runs the module fields are null, and every hook returns its input or leaves state
     * as it is.
     */
    public static Module[] create() {
        nick = new Nick();
        tags = new Tags();
        hit = new Hit();
        glint = new Glint();
        return new Module[]{nick, tags, hit, glint};
    }

    public static void tick() {
        // While disabled, the clearing happens only once, when names still holds entries, so
        // repeated calls do no work.
        if (nick == null || !nick.enabled()) {
            if (!names.isEmpty()) {
                names.clear();
                cache.clear();
                signature = "";
            }
            return;
        }
        // The rest runs only on every tenth call.
        if (++ticks % 10 != 0) return;

        Minecraft mc = Minecraft.func_71410_x();
        // With no player or no connection, any old mapping is dropped so stale aliases are not
        // applied later.
        if (mc.field_71439_g == null || mc.func_147114_u() == null) {
            names.clear();
            cache.clear();
            signature = "";
            return;
        }

        // The signature combines every Nick setting with each tab-list UUID and name, so a join,
        // leave, rename or setting change forces a rebuild.
        StringBuilder id = new StringBuilder(
                nick.self.serialize() + nick.others.serialize()
                        + nick.alias.get() + nick.prefix.get());
        for (NetworkPlayerInfo p : mc.func_147114_u().func_175106_d()) {
            id.append(p.func_178845_a().getId()).append(p.func_178845_a().getName());
        }
        String next = id.toString();
        if (next.equals(signature)) return;

        signature = next;
        names.clear();
        cache.clear();
        if (nick.self.get()) names.put(mc.field_71439_g.func_70005_c_(), nick.alias.get());
        if (nick.others.get()) {
            for (NetworkPlayerInfo p : mc.func_147114_u().func_175106_d()) {
                // The local player is skipped here, so its own name is mapped only through the
                // self alias above.
                if (!p.func_178845_a().getId().equals(mc.field_71439_g.func_110124_au())) {
                    // Aliases depend only on the UUID and stay stable across rebuilds; for example
                    // a hashCode of -1 masks to 2147483647, which is "zik0zj" in base 36, giving
                    // "Player-zik0zj" with the default prefix. A later duplicate name overwrites
                    // an earlier one.
                    names.put(p.func_178845_a().getName(), nick.prefix.get()
                            + Integer.toString(p.func_178845_a().getId().hashCode() & 0x7fffffff, 36));
                }
            }
        }
    }

    /**
     * Applies each mapping in turn to the output of the previous one, so a later name can also
     * match inside an alias that was already inserted.
     */
    public static String text(String original) {
        if (original == null || nick == null || !nick.enabled() || names.isEmpty()) {
            return original;
        }
        String saved = cache.get(original);
        if (saved != null) return saved;

        String next = original;
        for (Map.Entry<String, String> p : names.entrySet()) {
            String name = p.getKey();
            if (name == null || name.isEmpty()) continue;
            int from = 0;
            StringBuilder out = null;
            int pos;
            // Scans each occurrence left to right, copying unchanged text into out lazily.
            while ((pos = next.indexOf(name, from)) >= 0) {
                int end = pos + name.length();
                // Skip matches inside a longer word; a preceding formatting code still counts as a boundary
                if (((pos != 0 && word(next.charAt(pos - 1)) && (pos < 2 || next.charAt(pos - 2) != '\u00a7'))
                        || (end != next.length() && word(next.charAt(end))))) {
                    // For a rejected match, copying only through the match's first character and
                    // resuming at pos + 1 still finds overlapping occurrences; "Bob" inside
                    // "Bobby" is rejected because 'b' follows it.
                    if (out == null) out = new StringBuilder(next.length());
                    out.append(next, from, pos + 1);
                    from = pos + 1;
                    continue;
                }
                // For an accepted match, the text before it plus the replacement are copied, and
                // scanning resumes after the matched name.
                if (out == null) out = new StringBuilder(next.length());
                out.append(next, from, pos).append(p.getValue());
                from = end;
            }
            // out stays null only when there was no occurrence, so unchanged text costs no copy.
            if (out != null) {
                out.append(next, from, next.length());
                next = out.toString();
            }
        }
        // Caps memory by wiping the whole cache at 2048 entries rather than evicting single ones.
        if (cache.size() >= 2048) cache.clear();
        cache.put(original, next);
        return next;
    }

    /**
     * Only ASCII letters, digits and underscore count as word characters, so accented letters act
     * as boundaries.
     */
    private static boolean word(char c) {
        return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')
                || (c >= '0' && c <= '9') || c == '_';
    }

    /**
     * The local player uses the self toggle; every other player uses the others toggle.
     */
    private static boolean tagApplies(Entity entity) {
        return tags != null && tags.enabled() && entity instanceof EntityPlayer
                && (entity == Minecraft.func_71410_x().field_71439_g ? tags.self.get() : tags.others.get());
    }

    public static int tagColor(int original, Entity entity) {
        if (!tagApplies(entity)) return original;
        int c = tags.color.get();
        // Alpha is the product of both alphas; for example an original 0x80 with a setting alpha
        // of 0x80 gives 128*128/255 = 64. RGB always comes from the setting.
        return ((((original >>> 24) * (c >>> 24)) / 255) << 24) | (c & 0x00ffffff);
    }

    public static int tagDraw(FontRenderer font, String text, int x, int y, int color, Entity entity) {
        int c = tagColor(color, entity);
        // Alpha below 4 is treated as hidden: nothing is drawn and 0 is returned.
        if (tagApplies(entity) && c >>> 24 < 4) return 0;
        // When HologramTextCache.draw returns a non-negative value, direct drawing is skipped.
        if (HologramTextCache.draw(font, text, x, y, c, entity) >= 0) return 0;
        return font.func_78276_b(tagText(text, entity), x, y, c);
    }

    public static String tagText(String original, Entity entity) {
        // Strips formatting codes unless server team formatting is kept.
        return tagApplies(entity) && !tags.teamColors.get() ? EnumChatFormatting.func_110646_a(original) : original;
    }

    public static WorldRenderer tagBackground(WorldRenderer out, float r, float g, float b, float a, Entity entity) {
        if (tagApplies(entity)) {
            // The default 0x40000000 yields black with alpha 64/255, about 0.25.
            int c = tags.background.get();
            r = ((c >> 16) & 255) / 255f;
            g = ((c >> 8) & 255) / 255f;
            b = (c & 255) / 255f;
            a = (c >>> 24) / 255f;
        }
        return out.func_181666_a(r, g, b, a);
    }

    public static Entity tagVisibilityViewer(Entity viewer, Entity entity) {
        Minecraft mc = Minecraft.func_71410_x();
        // Only changes anything when the local player is both viewer and entity and field_74320_O
        // is non-zero.
        if (entity != viewer || entity != mc.field_71439_g || !tagApplies(entity) || mc.field_71474_y.field_74320_O == 0) {
            return viewer;
        }
        Team team = ((EntityPlayer) entity).func_96124_cp();
        // Returns null when there is no team, or when the team's visibility is neither NEVER nor
        // HIDE_FOR_OWN_TEAM; otherwise the viewer is kept.
        return team == null || (team.func_178770_i() != Team.EnumVisible.NEVER
                && team.func_178770_i() != Team.EnumVisible.HIDE_FOR_OWN_TEAM) ? null : viewer;
    }

    public static ResourceLocation skin(ResourceLocation original, AbstractClientPlayer player) {
        if (nick == null || !nick.enabled() || !nick.hideSkins.get()) return original;
        Minecraft mc = Minecraft.func_71410_x();
        // The default skin is picked from the player's UUID, so each player keeps the same
        // replacement skin.
        return player == mc.field_71439_g
                ? (nick.self.get() ? DefaultPlayerSkin.func_177334_a(player.func_110124_au()) : original)
                : (nick.others.get() ? DefaultPlayerSkin.func_177334_a(player.func_110124_au()) : original);
    }

    public static void hitBuffer(FloatBuffer buffer, EntityLivingBase entity) {
        // Applies only to players with a positive field_70737_aN or field_70725_aQ; otherwise the
        // buffer is left untouched.
        if (hit == null || !hit.enabled() || !(entity instanceof EntityPlayer)
                || (entity.field_70737_aN <= 0 && entity.field_70725_aQ <= 0)) {
            return;
        }
        int c = hit.color.get();
        // Absolute puts overwrite indices 0 to 3 without moving the buffer position.
        buffer.put(0, ((c >> 16) & 255) / 255f);
        buffer.put(1, ((c >> 8) & 255) / 255f);
        buffer.put(2, (c & 255) / 255f);
        buffer.put(3, (c >>> 24) / 255f);
    }

    public static int itemGlint(int original) {
        if (glint == null || !glint.enabled() || !glint.items.get()) return original;
        int c = glint.color.get();
        // Alpha becomes a square-root brightness factor instead of transparency; alpha 0x40 gives
        // sqrt(64/255), about 0.50, so red 0x9a (154) becomes 77. The packed result is always
        // fully opaque.
        float strength = (float) Math.sqrt((c >>> 24) / 255f);
        return 0xff000000
                | ((int) (((c >> 16) & 255) * strength) << 16)
                | ((int) (((c >> 8) & 255) * strength) << 8)
                | (int) ((c & 255) * strength);
    }

    /**
     * The GL colour is set whether or not the module applies; only the values change.
     */
    public static void armorGlint(float r, float g, float b, float a) {
        if (glint != null && glint.enabled() && glint.armor.get()) {
            int c = glint.color.get();
            float strength = (float) Math.sqrt((c >>> 24) / 255f);
            r = ((c >> 16) & 255) / 255f * strength;
            g = ((c >> 8) & 255) / 255f * strength;
            b = (c & 255) / 255f * strength;
            a = 1f;
        }
        GlStateManager.func_179131_c(r, g, b, a);
    }

    public static final class Nick extends FeatureModule {
        final BooleanValue self = bool("hide-self", "Hide my name", true);
        final BooleanValue others = bool("hide-others", "Hide other names", true);
        final BooleanValue hideSkins = bool("hide-skins", "Use default skins", false);
        final TextValue alias = text("self-alias", "My alias", "You", 32);
        final TextValue prefix = text("other-prefix", "Other player prefix", "Player-", 20);

        Nick() {
            super("nick-hider", "Nick Hider", "Alias locales en texto dibujado, sin cambiar identidades, mensajes enviados ni comandos. Otros alias estables por UUID; no anonimiza screenshots guardados ni registros.", ModuleCategory.VISUAL, false);
        }

        @Override
        protected void onConfigurationValueChanged(Value v) {
            signature = "";
            cache.clear();
            // With ticks at 9, the next tick increments to 10 and rebuilds at once instead of
            // waiting up to ten calls.
            ticks = 9;
        }
    }

    public static final class Tags extends FeatureModule {
        final BooleanValue self = bool("nametag-self", "My name (third person)", true);
        final BooleanValue others = bool("nametag-others", "Other player names", true);
        /**
         * Opaque white by default, so tagColor keeps the original alpha (255*255/255) and draws
         * white.
         */
        final ColorValue color = color("nametag-color", "Name color / opacity", 0xffffffff);
        final ColorValue background = color("nametag-background", "Background color / opacity", 0x40000000);
        final BooleanValue teamColors = bool("keep-team-colors", "Keep server team formatting", false);

        Tags() {
            super("nametag-color", "Nametag Color", "Color y fondo de nombres: sólo tú, los demás o ambos. Tu nombre se muestra en tercera persona. Opacidad del fondo a cero lo oculta.", ModuleCategory.VISUAL, false);
        }
    }

    public static final class Hit extends FeatureModule {
        /**
         * Default alpha 0x4d is 77/255, about 0.30.
         */
        final ColorValue color = color("hit-color", "Damage tint", 0x4dff5555);

        Hit() {
            super("hit-color", "Hit Color", "Tinte RGB/rainbow y opacidad cuando un jugador muestra daño, usando el pase de brillo original.", ModuleCategory.VISUAL, false);
        }
    }

    public static final class Glint extends FeatureModule {
        final ColorValue color = color("glint-color", "Enchantment glint", 0xff9a68ff);
        /**
         * items and armor gate itemGlint and armorGlint independently.
         */
        final BooleanValue items = bool("glint-items", "Items", true);
        final BooleanValue armor = bool("glint-armor", "Armor", true);

        Glint() {
            super("glint-color", "Glint Color", "Color del brillo de encantamiento en objetos y armaduras. Conserva la textura del pack y su animación.", ModuleCategory.VISUAL, false);
        }
    }
}
