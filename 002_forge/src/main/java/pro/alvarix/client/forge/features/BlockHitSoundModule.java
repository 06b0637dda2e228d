/*
 * Plays a chosen sound when the client learns that it took damage while, by a ping-adjusted
 * estimate, its sword was held in the blocking pose. frame samples that pose into a
 * BlockingHistory and refreshes ping about once a second. The packet hooks hurt and health report
 * damage, either from a status-2 event for the local player or from a drop in health.
 * receivedDamage then checks the history around one round trip in the past. Sounds are
 * FeedbackSound instances that fade out and stop after 250 ms. The static hooks reach the module
 * through a static field set by the constructor.
 */
package pro.alvarix.client.forge.features;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.ISound;
import net.minecraft.client.audio.ITickableSound;
import net.minecraft.client.audio.PositionedSound;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.client.network.NetworkPlayerInfo;
import net.minecraft.item.ItemSword;
import net.minecraft.network.play.server.S06PacketUpdateHealth;
import net.minecraft.network.play.server.S19PacketEntityStatus;
import net.minecraft.util.ResourceLocation;

import pro.alvarix.client.core.module.MenuConfigurable;
import pro.alvarix.client.core.module.MenuOption;
import pro.alvarix.client.core.module.MenuPage;
import pro.alvarix.client.core.module.ModuleCategory;
import pro.alvarix.client.core.value.ModeValue;
import pro.alvarix.client.core.value.NumberValue;

/** Plays a short sound when received server damage agrees with sword blocking. */
public final class BlockHitSoundModule extends FeatureModule implements MenuConfigurable {
    /**
     * The last constructed module is the one the static hooks use.
     */
    private static BlockHitSoundModule instance;
    /**
     * CHOICES and SOUNDS are parallel arrays: name n plays SOUNDS[n], so both must change together
     * and keep equal length.
     */
    private static final String[] CHOICES = {
            "Metal impact", "Anvil tap", "Click", "Bell", "Orb", "Wood tap", "Metal break", "Iron hit",
            "Iron step", "Arrow hit", "Bow snap", "Item break", "Wood click", "Pop", "Hit ping",
            "Hi-hat", "Snare", "Bass", "Bass attack", "Harp", "Stone hit", "Wood hit", "Glass crack",
            "Cloth hit", "Gravel hit", "Sand hit", "Snow hit", "Grass hit", "Flint spark", "Slime tap"
    };
    private static final ResourceLocation[] SOUNDS = {
            new ResourceLocation("random.anvil_land"), new ResourceLocation("random.anvil_use"),
            new ResourceLocation("random.click"), new ResourceLocation("note.pling"),
            new ResourceLocation("random.orb"), new ResourceLocation("note.bd"),
            new ResourceLocation("random.anvil_break"), new ResourceLocation("mob.irongolem.hit"),
            new ResourceLocation("mob.irongolem.walk"), new ResourceLocation("random.bowhit"),
            new ResourceLocation("random.bow"), new ResourceLocation("random.break"),
            new ResourceLocation("random.wood_click"), new ResourceLocation("random.pop"),
            new ResourceLocation("random.successful_hit"), new ResourceLocation("note.hat"),
            new ResourceLocation("note.snare"), new ResourceLocation("note.bass"),
            new ResourceLocation("note.bassattack"), new ResourceLocation("note.harp"),
            new ResourceLocation("dig.stone"), new ResourceLocation("dig.wood"),
            new ResourceLocation("dig.glass"), new ResourceLocation("dig.cloth"),
            new ResourceLocation("dig.gravel"), new ResourceLocation("dig.sand"),
            new ResourceLocation("dig.snow"), new ResourceLocation("dig.grass"),
            new ResourceLocation("fire.ignite"), new ResourceLocation("mob.slime.small")
    };
    final ModeValue sound = mode("block-hit-sound", "Sound", "Metal impact", CHOICES);
    final NumberValue volume = number("block-hit-volume", "Volume (%)", 35, 0, 100, 1);
    final NumberValue pitch = number("block-hit-pitch", "Pitch", 1.5, 0.5, 2.0, 0.05);

    private final BlockingHistory history = new BlockingHistory();
    /**
     * world, player, connection and heldItem are identity snapshots, compared only to detect a
     * change between samples.
     */
    private Object world;
    private Object player;
    private Object connection;
    private Object heldItem;
    private long lastSound;
    private long lastPreview;
    private long pingAt;
    /**
     * -1 means unknown; likelyBlocked then returns false, so no sound plays.
     */
    private int ping = -1;
    /**
     * Smoothed ping variation in ms, added to the base 75 ms uncertainty.
     */
    private int jitter;
    private boolean healthKnown;
    private float serverHealth;
    private ISound previewSound;
    /**
     * The static counters below advance only when the alvarix.measurement system property is true.
     */
    private static final boolean MEASURE = Boolean.getBoolean("alvarix.measurement");
    private static long damageNotices;
    private static long feedbackSounds;
    private static long previewSounds;
    private static long lastFeedbackNanos;

    public BlockHitSoundModule() {
        super("block-hit-sound", "Block Hit Sound",
                "Sonido al recibir daño del servidor mientras probablemente te cubrías con la espada. " +
                        "Estimación con ping; no confirma reducción de daño ni distingue siempre su causa.",
                ModuleCategory.COMBAT, true);
        instance = this;
    }

    @Override
    public void configureMenu(MenuPage page) {
        MenuOption preview = new MenuOption("preview-block-hit", "Probar sonido",
                "Muestra corta (hasta unos 250 ms), con volumen y tono elegidos. Respeta Minecraft " +
                        "y el resource pack; funciona con el módulo apagado.",
                MenuOption.Kind.ACTION, false) {
            @Override public String read() { return "Play"; }
            @Override public void activate() { BlockHitSoundModule.this.preview(); }
        };
        // The preview action is inserted directly after the sound selector on the menu page.
        page.options.add(page.options.indexOf(page.option("block-hit-sound")) + 1, preview);
    }

    @Override
    protected void onDisable() {
        super.onDisable();
        // reset drops the snapshots and history, and stopPreview cuts off a preview that may still
        // be playing.
        reset();
        stopPreview();
    }

    private void reset() {
        history.clear();
        heldItem = null;
        connection = null;
        player = null;
        world = null;
        pingAt = 0L;
        lastSound = 0L;
        ping = -1;
        jitter = 0;
        healthKnown = false;
    }

    public static void frame() {
        BlockHitSoundModule module = instance;
        if (module != null && module.enabled()) module.sample(System.nanoTime());
    }

    private void sample(long now) {
        Minecraft mc = Minecraft.func_71410_x();
        // A new world, player object or connection wipes history, ping and health, so nothing
        // carries over; the snapshots are then retaken.
        if (world != mc.field_71441_e || player != mc.field_71439_g || connection != mc.func_147114_u()) {
            reset();
            world = mc.field_71441_e;
            player = mc.field_71439_g;
            connection = mc.func_147114_u();
        }
        // When any of these checks holds, the history is emptied, so a damage check after the gap
        // cannot count blocking from before it.
        if (mc.field_71439_g == null || mc.field_71441_e == null || mc.func_147113_T()
                || mc.field_71439_g.field_70128_L) {
            history.clear();
            return;
        }
        Object item = mc.field_71439_g.func_70694_bm();
        // Switching to a different held stack object clears the history.
        if (heldItem != item) {
            history.clear();
            heldItem = item;
        }
        // Blocking counts only while func_70632_aY is true and the held item is an ItemSword.
        boolean blocking = mc.field_71439_g.func_70632_aY()
                && mc.field_71439_g.func_70694_bm() != null
                && mc.field_71439_g.func_70694_bm().func_77973_b() instanceof ItemSword;
        history.sample(now, blocking);

        // Ping is read at most once per second, and pingAt of 0 forces the first read.
        if (now - pingAt > 1_000_000_000L || pingAt == 0L) {
            pingAt = now;
            NetworkPlayerInfo info = mc.func_147114_u() == null ? null
                    : mc.func_147114_u().func_175102_a(mc.field_71439_g.func_110124_au());
            // When func_71356_B is true, ping is 0. Otherwise a missing entry or a non-positive
            // value becomes -1.
            int next = mc.func_71356_B() ? 0 : info == null ? -1 : info.func_178853_c();
            if (!mc.func_71356_B() && next <= 0) next = -1;
            // Jitter decays by a quarter per update but jumps to a larger ping change, capped at
            // 250. For example, ping 80 then 120 with jitter 20 gives max(40, 15) = 40.
            if (ping >= 0 && next >= 0) jitter = Math.min(250, Math.max(Math.abs(next - ping), jitter * 3 / 4));
            ping = next;
        }
    }

    private static boolean accepts(NetHandlerPlayClient handler) {
        // Hooks act only for the enabled module, when func_152345_ab is true, for the current
        // connection, and with a player present.
        return instance != null && instance.enabled() && Minecraft.func_71410_x().func_152345_ab()
                && handler == Minecraft.func_71410_x().func_147114_u()
                && Minecraft.func_71410_x().field_71439_g != null;
    }

    public static void hurt(NetHandlerPlayClient handler, S19PacketEntityStatus packet) {
        // Only entity status 2 whose target is the local player counts.
        if (!accepts(handler) || packet.func_149160_c() != 2
                || packet.func_149161_a(Minecraft.func_71410_x().field_71441_e) != Minecraft.func_71410_x().field_71439_g) return;
        instance.receivedDamage(System.nanoTime());
    }

    public static void health(NetHandlerPlayClient handler, S06PacketUpdateHealth packet) {
        if (!accepts(handler)) return;
        BlockHitSoundModule module = instance;
        long now = System.nanoTime();
        // Sampling first lets a world or player change reset healthKnown before the comparison.
        module.sample(now);
        float next = packet.func_149332_c();
        // The first health packet after a reset only sets the baseline. Later, a drop of more than
        // 0.001, such as 20 to 17, counts as damage.
        boolean decreased = module.healthKnown && next < module.serverHealth - 0.001F;
        module.serverHealth = next;
        module.healthKnown = true;
        if (decreased) module.receivedDamage(now);
    }

    private void receivedDamage(long now) {
        sample(now);
        if (MEASURE) damageNotices++;
        // Two notices within 150 ms, such as a status event and a health drop, give one sound. The
        // checked window is ping ± (75 + jitter) ms before now.
        if (now - lastSound >= 150_000_000L && history.likelyBlocked(now, ping, 75 + jitter)) {
            lastSound = now;
            Minecraft.func_71410_x().func_147118_V().func_147682_a(selected());
            if (MEASURE) {
                feedbackSounds++;
                lastFeedbackNanos = now;
            }
        }
    }

    private ISound selected() {
        int index = 0;
        // The search has no early exit, so an unmatched mode name falls back to index 0.
        for (int n = 0; n < CHOICES.length; n++) if (CHOICES[n].equals(sound.get())) index = n;
        // Example: volume 35 becomes level 0.35, and pitch 1.5 passes through unchanged.
        return new FeedbackSound(SOUNDS[index], (float) (volume.get() / 100.0), (float) pitch.get());
    }

    private void stopPreview() {
        if (previewSound != null) {
            Minecraft.func_71410_x().func_147118_V().func_147683_b(previewSound);
            previewSound = null;
        }
    }

    private void preview() {
        long now = System.nanoTime();
        // Presses within 100 ms of the last preview are ignored. Otherwise the previous preview is
        // stopped before the new one starts.
        if (now - lastPreview < 100_000_000L) return;
        lastPreview = now;
        stopPreview();
        previewSound = selected();
        Minecraft.func_71410_x().func_147118_V().func_147682_a(previewSound);
        if (MEASURE) previewSounds++;
    }

    /** Bounded instance whose volume stops on a clock without touching the shared SoundCategory. */
    private static final class FeedbackSound extends PositionedSound implements ITickableSound {
        /**
         * The clock starts when selected builds the sound, not when playback begins.
         */
        private final long started = System.nanoTime();
        private final float level;
        private boolean done;

        FeedbackSound(ResourceLocation id, float level, float tone) {
            super(id);
            this.level = level;
            field_147662_b = level;
            field_147663_c = tone;
            field_147659_g = false;
            field_147666_i = ISound.AttenuationType.NONE;
        }

        /**
         * Volume stays at the full level until 200 ms, then fades linearly to zero. At 225 ms it
         * is (250 - 225) / 50 = 0.5 of the level. From 250 ms on, done is true, and func_147667_k
         * reports it.
         */
        @Override public void func_73660_a() {
            long age = System.nanoTime() - started;
            done = age >= 250_000_000L;
            field_147662_b = done ? 0f : level * (float) Math.max(0.0, Math.min(1.0,
                    (250_000_000L - age) / 50_000_000.0));
        }

        @Override public boolean func_147667_k() { return done; }
    }
}
