/*
 * Connects the client to Forge and to the shared hooks. On initialization it prepares HUD
 * defaults, visual modules, compatibility, sprint, raw mouse input and tracing. It also registers
 * a client command and adds a cosmetics layer to each player renderer. It registers itself on the
 * event bus last, so its handlers start receiving events only after that setup has run. Most
 * handlers forward the event to static hook classes, passing the instance's game accessor, HUD
 * sink and HUD cache. Two development helpers exist only when system properties enable them.
 */
package pro.alvarix.client.forge;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.RenderPlayer;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.client.event.MouseEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.InputEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

import pro.alvarix.client.forge.diagnostics.PlacementTrace;
import pro.alvarix.client.forge.engine.CompetitiveProfile;
import pro.alvarix.client.forge.engine.DiscretePlacementInput;
import pro.alvarix.client.forge.engine.ForgeSprintInput;
import pro.alvarix.client.forge.engine.PhysicalPlacementValidation;
import pro.alvarix.client.forge.engine.PredictionHooks;
import pro.alvarix.client.forge.engine.TerrainVisibilityCache;
import pro.alvarix.client.forge.engine.UpstreamCompatibility;
import pro.alvarix.client.forge.engine.VisibilityPolicy;
import pro.alvarix.client.forge.features.BlockHitSoundModule;
import pro.alvarix.client.forge.features.CameraModules;
import pro.alvarix.client.forge.input.AlvarixRawMouseInput;
import pro.alvarix.client.forge.visual.ClassicAnimationHooks;
import pro.alvarix.client.forge.visual.ForgeVisualModules;
import pro.alvarix.client.integration.AlvarixHooks;

/**
 * clientSideOnly together with acceptableRemoteVersions "*" lets the mod load on the client and
 * join servers whatever they have installed.
 */
@Mod(modid = "sparsclient", name = "Alvarix Client", version = "0.13.2-dev",
        acceptedMinecraftVersions = "[1.8.9]", clientSideOnly = true, acceptableRemoteVersions = "*")
public final class AlvarixForgeMod {
    private final ForgeGameAccess game = new ForgeGameAccess();
    private final ForgeHudSink hud = new ForgeHudSink();
    private final ForgeHudCache hudCache = new ForgeHudCache();
    /**
     * Built only when the system property parses as true; otherwise null, and the tick handler
     * skips it.
     */
    private final ForgeDevelopmentScene development = Boolean.getBoolean("alvarix.development.functional")
            ? new ForgeDevelopmentScene() : null;
    /**
     * Integer.getInteger returns the default 0 when the property is absent or not a number. Only a
     * positive port creates the connection, so 0 or a negative value leaves it null.
     */
    private final ForgeLoopbackConnection loopback = Integer.getInteger("alvarix.development.loopbackJoinPort", 0) > 0
            ? new ForgeLoopbackConnection() : null;

    @Mod.EventHandler
    public void initialize(FMLInitializationEvent event) {
        ForgeHudDefaults.prepare();
        // The visual modules are created here and handed to the hooks before activate is called on
        // them, so that order has to be kept.
        AlvarixHooks.initialize(Minecraft.func_71410_x().field_71412_D,
                ForgeVisualModules.create(Minecraft.func_71410_x().field_71474_y.field_74334_X));
        ForgeVisualModules.activate();
        UpstreamCompatibility.initialize();
        ForgeHudSink.initialize();
        CompetitiveProfile.initialize();
        // The property is set before the sprint input initializes, so any code that reads it from
        // then on sees false.
        System.setProperty("alvarix.input.modern", "false");
        ForgeSprintInput.initialize();
        System.out.println("[Alvarix] Original tick/raycast; individual block interval=" + DiscretePlacementInput.ticks()
                + " ticks; held use=vanilla 4 ticks; no queue/assist");
        AlvarixRawMouseInput.initialize();
        PlacementTrace.initialize();
        ClientCommandHandler.instance.func_71560_a(new ForgePerformanceCommand());
        // Each renderer in the skin map gets its own layer instance, so every player model variant
        // in that map draws cosmetics.
        for (RenderPlayer renderer : Minecraft.func_71410_x().func_175598_ae().getSkinMap().values()) {
            renderer.func_177094_a(new ForgeCosmeticsLayer());
        }
        MinecraftForge.EVENT_BUS.register(this);
        System.out.println("[Alvarix] Forge adapter ready: Forge 2318; shared Core/HUD/input/IPC");
    }

    @SubscribeEvent
    public void frame(TickEvent.RenderTickEvent event) {
        // All render-tick work runs only in the START phase; the END phase of a render tick does
        // nothing here.
        if (event.phase == TickEvent.Phase.START) BlockHitSoundModule.frame();
        if (event.phase == TickEvent.Phase.START) CameraModules.frame();
        if (event.phase == TickEvent.Phase.START) ClassicAnimationHooks.beginFrame();
        if (event.phase == TickEvent.Phase.START) PlacementTrace.frame();
        if (event.phase == TickEvent.Phase.START) AlvarixRawMouseInput.frame();
    }

    @SubscribeEvent
    public void tick(TickEvent.ClientTickEvent event) {
        // The terrain cache starts its tick at START and the trace sees both phases through the
        // flag. Everything after the return runs only at END.
        if (event.phase == TickEvent.Phase.START) TerrainVisibilityCache.beginTick();
        PlacementTrace.tick(event.phase == TickEvent.Phase.START);
        if (event.phase != TickEvent.Phase.END) return;
        AlvarixHooks.onClientTick(game);
        ForgeVisualModules.tick();
        CompetitiveProfile.tick();
        DiscretePlacementInput.tickContext();
        VisibilityPolicy.tick();
        PredictionHooks.tick();
        ClassicAnimationHooks.tickContext();
        // PhysicalPlacementValidation.ENABLED is a static flag, so when it is false the validation
        // never ticks.
        if (PhysicalPlacementValidation.ENABLED) PhysicalPlacementValidation.tick();
        if (development != null) development.tick();
        if (loopback != null) loopback.tick();
    }

    @SubscribeEvent
    public void hud(RenderGameOverlayEvent.Post event) {
        // Post fires once per overlay element type. Filtering to ALL draws the cached HUD once per
        // frame, after the whole overlay.
        if (event.type != RenderGameOverlayEvent.ElementType.ALL) return;
        hudCache.render(hud, game, event.resolution, event.partialTicks);
    }

    @SubscribeEvent
    public void key(InputEvent.KeyInputEvent event) {
        // The palette opens only on a key press, not a release, while the menu exists, the key
        // matches its palette key, and either Control is held. A match returns early, so that key
        // is not forwarded to the normal key hooks.
        if (Keyboard.getEventKeyState() && AlvarixHooks.menu() != null
                && Keyboard.getEventKey() == AlvarixHooks.menu().paletteKey()
                && (Keyboard.isKeyDown(Keyboard.KEY_LCONTROL) || Keyboard.isKeyDown(Keyboard.KEY_RCONTROL))) {
            Minecraft.func_71410_x().func_147108_a(new ForgeAlvarixScreen(false));
            AlvarixHooks.menu().openPalette();
            return;
        }
        AlvarixHooks.onKeyInput(game, Keyboard.getEventKey(), Keyboard.getEventKeyState());
        ClassicAnimationHooks.attackInput(Keyboard.getEventKey(), Keyboard.getEventKeyState());
    }

    /**
     * LOWEST priority with receiveCanceled makes this handler run after the others and still see
     * events they cancelled.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public void mouse(MouseEvent event) {
        // Mouse buttons are passed as key codes offset by -100.
        if (event.button >= 0 && !event.isCanceled()) ClassicAnimationHooks.attackInput(event.button - 100, event.buttonstate);
        // A negative button is skipped, since no button changed. Cancelled presses are dropped,
        // but releases are always forwarded so hooks tracking held buttons never miss one. For
        // example, a cancelled left-button release still reaches onMouseInput with button 0 and
        // false.
        if (event.button >= 0 && (!event.isCanceled() || !event.buttonstate))
            AlvarixHooks.onMouseInput(game, event.button, event.buttonstate);
    }

    /** Reach Display's distance: from the eyes to where the look meets the attacked entity. */
    @SubscribeEvent
    public void attack(AttackEntityEvent event) {
        Minecraft mc = Minecraft.func_71410_x();
        // Reports only when field_71476_x is non-null and its field_72308_g is the event target.
        // Any other attack produces no reach value.
        if (mc.field_71476_x != null && mc.field_71476_x.field_72308_g == event.target)
            AlvarixHooks.onReach(event.entityPlayer.func_174824_e(1.0F).func_72438_d(mc.field_71476_x.field_72307_f));
    }

    @SubscribeEvent
    public void guiKey(GuiScreenEvent.KeyboardInputEvent.Pre event) {
        // The Pre GUI events forward raw key and button state to the HUD editor even while a
        // screen owns the input.
        AlvarixHooks.onHudEditorKeyState(Keyboard.getEventKey(), Keyboard.getEventKeyState());
    }

    @SubscribeEvent
    public void guiMouse(GuiScreenEvent.MouseInputEvent.Pre event) {
        int button = Mouse.getEventButton();
        // LWJGL returns -1 as the event button for movement-only or wheel events, so those are not
        // forwarded as button state.
        if (button >= 0) AlvarixHooks.onHudEditorMouseState(button, Mouse.getEventButtonState());
    }
}
