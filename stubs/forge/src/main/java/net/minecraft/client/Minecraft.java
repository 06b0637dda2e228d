// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.Minecraft, written from 002_forge's callers.
package net.minecraft.client;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.UUID;
import com.mojang.authlib.GameProfile;
import net.minecraft.client.audio.SoundHandler;
import net.minecraft.client.entity.EntityOtherPlayerMP;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiChat;
import net.minecraft.client.gui.GuiIngame;
import net.minecraft.client.gui.GuiMainMenu;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.gui.inventory.GuiInventory;
import net.minecraft.client.multiplayer.PlayerControllerMP;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.client.network.NetworkPlayerInfo;
import net.minecraft.client.particle.EffectRenderer;
import net.minecraft.client.renderer.EntityRenderer;
import net.minecraft.client.renderer.ItemRenderer;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.entity.RenderItem;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.resources.IReloadableResourceManager;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.client.resources.ResourcePackRepository;
import net.minecraft.client.resources.SimpleReloadableResourceManager;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.client.shader.Framebuffer;
import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityTNTPrimed;
import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.EnumAction;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.network.NetworkManager;
import net.minecraft.potion.PotionEffect;
import net.minecraft.server.integrated.IntegratedServer;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.IThreadListener;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.world.WorldSettings;
import net.minecraftforge.client.ForgeHooksClient;
import net.minecraftforge.client.GuiIngameForge;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.optifine.shaders.Shaders;
import org.lwjgl.LWJGLException;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;

public class Minecraft implements IThreadListener {
    private static Minecraft theMinecraft;
    private static int debugFPS;
    public EntityPlayerSP field_71439_g;
    public WorldClient field_71441_e;
    public GuiScreen field_71462_r;
    public GameSettings field_71474_y;
    public FontRenderer field_71466_p;
    public final File field_71412_D;
    public int field_71443_c;
    public int field_71440_d;
    public boolean field_71415_G;
    public RenderGlobal field_71438_f;
    public GuiIngame field_71456_v;
    public PlayerControllerMP field_71442_b;
    public EffectRenderer field_71452_i;
    public boolean field_71454_w;
    public EntityRenderer field_71460_t;
    public MovingObjectPosition field_71476_x;
    private int field_71467_ac;
    private final Thread thread = Thread.currentThread();
    private final IReloadableResourceManager resourceManager = new SimpleReloadableResourceManager();
    private final RenderManager renderManager = new RenderManager();
    private final RenderItem renderItem = new RenderItem();
    private final SoundHandler soundHandler = new SoundHandler();
    private final TextureManager textureManager = new TextureManager();
    private final TextureMap textureMapBlocks = new TextureMap();
    private final ResourcePackRepository resourcePackRepository;
    private Framebuffer framebuffer;
    private IntegratedServer integratedServer;
    private ServerData currentServerData;
    private NetHandlerPlayClient netHandler;
    /** The world file's server, ticked with the game. */
    private NetHandlerPlayServer worldFileServer;
    /** The VSync option as last handed to the window. */
    private Boolean vsync;
    private Entity renderViewEntity;
    private boolean fullscreen;
    /** The window's size before the full screen. */
    private int windowWidth, windowHeight;
    private boolean paused;
    private final ItemRenderer itemRenderer;
    private int frames;
    private long frameSecond = System.currentTimeMillis();
    /** Cleared by shutdown; the game loop runs while it is set. */
    public volatile boolean running = true;

    public Minecraft(File gameDir, int width, int height) {
        theMinecraft = this;
        field_71412_D = gameDir;
        resourcePackRepository = new ResourcePackRepository(new File(gameDir, "resourcepacks"));
        field_71443_c = width;
        field_71440_d = height;
        field_71474_y = new GameSettings(this, gameDir);
        field_71466_p = new FontRenderer();
        field_71438_f = new RenderGlobal(this);
        field_71456_v = new GuiIngameForge(this);
        field_71452_i = new EffectRenderer();
        field_71460_t = new EntityRenderer(this);
        // Made before the mods start, as in the game: its class is patched as it loads.
        itemRenderer = new ItemRenderer(this);
        framebuffer = new Framebuffer(width, height, true);
    }

    public static Minecraft func_71410_x() { return theMinecraft; }

    /** Opens the window and runs 20 ticks a second and a frame a pass until shutdown; then the game shuts down and the JVM ends. */
    public void run() throws Exception {
        Display.setDisplayMode(new DisplayMode(field_71443_c, field_71440_d));
        Display.setTitle("Minecraft 1.8.9");
        Display.create();
        startGame();
        long nextTick = System.nanoTime();
        while (running) {
            // At most ten ticks a pass, as the game's timer allows.
            for (int tick = 0; tick < 10 && System.nanoTime() >= nextTick; tick++) {
                func_71407_l();
                nextTick += 50000000L;
            }
            frame();
        }
        func_71405_e();
        System.exit(0);
    }

    /**
     * FML initialises the mods, then the world file that -Dstandin.world names is loaded, a
     * properties file: position=x,y,z, yaw, pitch, ping, armor.<slot 0 boots to 3 helmet>=name,damage,max damage,
     * potion.<n>=name,amplifier,ticks left, target=x,y,z, player.<n>=x,y,z for other players and
     * block.<n>=x,y,z,name for blocks and tile entities, tnt.<n>=x,y,z,fuse ticks for primed TNT,
     * sidebar=heading and sidebar.<n>=line,points for the objective at the side.
     * With -Dstandin.mainMenu=true the game opens at the main menu instead, with no world.
     */
    public void startGame() throws Exception {
        // As in the game, what is drawn later at the same depth covers what was there.
        GL11.glDepthFunc(GL11.GL_LEQUAL);
        Loader.initializeMods(field_71412_D);
        if (Boolean.getBoolean("standin.mainMenu")) {
            func_147108_a(new GuiMainMenu());
            return;
        }
        Properties world = new Properties();
        String file = System.getProperty("standin.world");
        if (file != null) {
            try (InputStream input = new FileInputStream(file)) {
                world.load(input);
            }
        }
        WorldSettings settings = new WorldSettings(0L, WorldSettings.GameType.SURVIVAL, false, false, null);
        field_71441_e = new WorldClient(settings);
        field_71438_f.func_72732_a(field_71441_e);
        GameProfile profile = new GameProfile(UUID.randomUUID(), "Player");
        field_71439_g = new EntityPlayerSP(this, field_71441_e, profile);
        place(field_71439_g, world.getProperty("position", "0.5,64,0.5"));
        field_71439_g.field_70177_z = Float.parseFloat(world.getProperty("yaw", "0"));
        field_71439_g.field_70125_A = Float.parseFloat(world.getProperty("pitch", "0"));
        field_71441_e.func_73027_a(field_71439_g.func_145782_y(), field_71439_g);
        netHandler = new NetHandlerPlayClient(this, new NetworkManager(false));
        netHandler.addPlayerInfo(new NetworkPlayerInfo(profile, Integer.parseInt(world.getProperty("ping", "0"))));
        // The world file's server: it sees the same world and answers the client's packets. Its
        // player has the client player's id, as a server gives it.
        EntityPlayerMP serverPlayer = new EntityPlayerMP(field_71441_e, profile);
        serverPlayer.entityId = field_71439_g.func_145782_y();
        worldFileServer = new NetHandlerPlayServer(serverPlayer, netHandler.func_147298_b());
        for (String key : world.stringPropertyNames()) {
            String[] value = world.getProperty(key).split(",");
            if (key.startsWith("armor.")) {
                ItemStack armor = new ItemStack(new Item(EnumAction.NONE, Integer.parseInt(value[2].trim())), 1, 0);
                armor.setDisplayName(value[0]);
                armor.setItemDamage(Integer.parseInt(value[1].trim()));
                field_71439_g.field_71071_by.field_70460_b[Integer.parseInt(key.substring(6))] = armor;
            } else if (key.startsWith("potion.")) {
                field_71439_g.effects.put(value[0], new PotionEffect(value[0], Integer.parseInt(value[2].trim()), Integer.parseInt(value[1].trim())));
            } else if (key.startsWith("player.")) {
                // A fourth field is the player's UUID; path.<n>=x,z;x,z;... is a path that the server walks the player round.
                UUID id = value.length > 3 ? UUID.fromString(value[3].trim()) : UUID.randomUUID();
                Entity other = new EntityOtherPlayerMP(field_71441_e, new GameProfile(id, "Player" + key.substring(7)));
                field_71441_e.func_73027_a(other.func_145782_y(), place(other, world.getProperty(key)));
                if (world.getProperty("path." + key.substring(7)) != null) worldFileServer.walk(other, world.getProperty("path." + key.substring(7)));
            } else if (key.startsWith("block.")) {
                field_71441_e.placeFromWorldFile(value);
            } else if (key.equals("target")) {
                Entity target = new EntityZombie(field_71441_e);
                field_71441_e.func_73027_a(target.func_145782_y(), place(target, world.getProperty(key)));
            } else if (key.startsWith("tnt.")) {
                EntityTNTPrimed tnt = new EntityTNTPrimed(field_71441_e);
                tnt.field_70516_a = Integer.parseInt(value[3].trim());
                field_71441_e.func_73027_a(tnt.func_145782_y(), place(tnt, world.getProperty(key)));
            } else if (key.startsWith("sidebar")) {
                field_71441_e.sidebarFromWorldFile(key, world.getProperty(key));
            }
        }
        // The tab list holds every player of the world.
        for (EntityPlayer player : field_71441_e.field_73010_i) if (player != field_71439_g) netHandler.addPlayerInfo(new NetworkPlayerInfo(player.func_146103_bH(), 0));
        field_71442_b = new PlayerControllerMP(this);
        renderViewEntity = field_71439_g;
        func_147108_a(null);
        loadVisualWorld(world);
    }

    /**
     * The world file's keys for what the visual modules act on: item.<slot>=<block name or
     * sword>[,enchanted] in the hotbar, slot=<0..8> the selected one, rain=<0..1>, an enchanted
     * armor piece (armor.<slot>=...,enchanted) and armorstand.<n>=x,y,z,<name>, a hologram: an
     * invisible armor stand that shows its name.
     */
    private void loadVisualWorld(Properties world) {
        for (String key : world.stringPropertyNames()) {
            String[] value = world.getProperty(key).split(",");
            boolean enchanted = value[value.length - 1].trim().equals("enchanted");
            if (key.startsWith("item.")) {
                String name = value[0].trim();
                if (!name.equals("sword") && WorldClient.blockNamed(name) == null) throw new IllegalArgumentException("Unknown item in the world file: " + name);
                ItemStack stack = name.equals("sword") ? new ItemStack(net.minecraft.init.Items.field_151048_u) : new ItemStack(WorldClient.blockNamed(name), 1);
                stack.enchanted = enchanted;
                field_71439_g.field_71071_by.mainInventory[Integer.parseInt(key.substring(5))] = stack;
            } else if (key.startsWith("armor.")) {
                field_71439_g.field_71071_by.field_70460_b[Integer.parseInt(key.substring(6))].enchanted = enchanted;
            } else if (key.startsWith("armorstand.")) {
                net.minecraft.entity.item.EntityArmorStand stand = new net.minecraft.entity.item.EntityArmorStand(field_71441_e, Double.parseDouble(value[0].trim()), Double.parseDouble(value[1].trim()), Double.parseDouble(value[2].trim()));
                stand.func_96094_a(value[3].trim());
                stand.invisible = true;
                field_71441_e.func_73027_a(stand.func_145782_y(), stand);
            }
        }
        field_71439_g.field_71071_by.field_70461_c = Integer.parseInt(world.getProperty("slot", "0").trim());
        field_71441_e.rainStrength = Float.parseFloat(world.getProperty("rain", "0").trim());
    }

    private static Entity place(Entity entity, String position) {
        String[] value = position.split(",");
        entity.func_70107_b(Double.parseDouble(value[0].trim()), Double.parseDouble(value[1].trim()), Double.parseDouble(value[2].trim()));
        return entity;
    }

    /**
     * One frame, drawn into the game's framebuffer between the render tick events and then shown
     * in the window, which follows the VSync and FPS limit options; the frames of each second give
     * the debug FPS.
     */
    public void frame() {
        field_71466_p.drawn.clear();
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, 1.0F));
        // The mouse is held by the window while the game has the focus; the move that grabbing or
        // letting it go makes turns nobody.
        if (Mouse.isGrabbed() != field_71415_G) {
            Mouse.setGrabbed(field_71415_G);
            Mouse.getDX();
            Mouse.getDY();
        }
        // OptiFine loads the chosen shader pack when it is not initialised.
        if (!Shaders.isShaderPackInitialized) Shaders.init();
        if (!Boolean.valueOf(field_71474_y.field_74352_v).equals(vsync)) {
            vsync = field_71474_y.field_74352_v;
            Display.setVSyncEnabled(vsync);
        }
        framebuffer.func_147610_a(true);
        field_71460_t.updateCameraAndRender(1.0F, System.nanoTime());
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END, 1.0F));
        framebuffer.showInWindow(Display.getWidth(), Display.getHeight());
        func_175601_h();
        // 260 and above is the "unlimited" of the frame rate option.
        if (field_71474_y.field_74350_i < 260) Display.sync(field_71474_y.field_74350_i);
        if (Display.isCloseRequested()) func_71400_g();
        frames++;
        long now = System.currentTimeMillis();
        if (now - frameSecond >= 1000L) {
            setDebugFps(frames);
            frames = 0;
            frameSecond = now;
        }
    }

    public static int func_175610_ah() { return debugFPS; }

    /** The game loop reports the frames it counted over the last second. */
    public static void setDebugFps(int fps) { debugFPS = fps; }

    /** Opens the screen, or the main menu when there is neither a screen nor a world, as Forge's GuiOpenEvent leaves or cancels it. */
    public void func_147108_a(GuiScreen screen) {
        if (screen == null && field_71441_e == null) screen = new GuiMainMenu();
        GuiOpenEvent event = new GuiOpenEvent(screen);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        screen = event.gui;
        if (field_71462_r != null && screen != field_71462_r) field_71462_r.func_146281_b();
        field_71462_r = screen;
        if (screen != null) {
            field_71415_G = false;
            KeyBinding.unPressAllKeys();
            ScaledResolution resolution = new ScaledResolution(this);
            screen.func_146280_a(this, resolution.func_78326_a(), resolution.func_78328_b());
            field_71454_w = false;
        } else {
            func_71381_h();
        }
    }

    public void func_71381_h() {
        if (field_71462_r == null) field_71415_G = true;
    }

    public NetHandlerPlayClient func_147114_u() { return netHandler; }

    public void setNetHandler(NetHandlerPlayClient handler) { netHandler = handler; }

    public boolean func_152345_ab() { return Thread.currentThread() == thread; }

    public void func_71400_g() { running = false; }

    public IResourceManager func_110442_L() { return resourceManager; }

    public RenderManager func_175598_ae() { return renderManager; }

    public RenderItem func_175599_af() { return renderItem; }

    public ItemRenderer getItemRenderer() { return itemRenderer; }

    public Framebuffer func_147110_a() { return framebuffer; }

    public IntegratedServer func_71401_C() { return integratedServer; }

    public boolean func_71356_B() { return integratedServer != null; }

    public boolean func_71387_A() { return integratedServer != null && integratedServer.func_71278_l(); }

    /** Starts the integrated server on a new world, which the client's world shares, and joins it on this client. */
    public void func_71371_a(String folder, String name, WorldSettings settings) {
        enterWorld(settings, new NetworkManager(true));
        integratedServer = new IntegratedServer(this, folder, name, settings);
        integratedServer.join();
        func_147108_a(null);
    }

    /** Joins the server at the other end of the TCP connection: a remote world, with the player at the spawn, and no integrated server. */
    public void joinServer(NetworkManager connection) {
        integratedServer = null;
        enterWorld(new WorldSettings(0L, WorldSettings.GameType.SURVIVAL, false, false, null), connection);
        field_71439_g.func_70107_b(0.5D, 64.0D, 0.5D);
        netHandler.addPlayerInfo(new NetworkPlayerInfo(field_71439_g.func_146103_bH(), 0));
        func_147108_a(null);
    }

    private void enterWorld(WorldSettings settings, NetworkManager connection) {
        field_71441_e = new WorldClient(settings);
        field_71438_f.func_72732_a(field_71441_e);
        netHandler = new NetHandlerPlayClient(this, connection);
        field_71439_g = new EntityPlayerSP(this, field_71441_e, new GameProfile(UUID.randomUUID(), "Player"));
        field_71441_e.func_73027_a(field_71439_g.func_145782_y(), field_71439_g);
        field_71442_b = new PlayerControllerMP(this);
        renderViewEntity = field_71439_g;
    }

    /** Leaves the world: its connection ends, and there is no world, player or integrated server any more. */
    public void leaveWorld() {
        if (netHandler != null) netHandler.func_147298_b().close();
        netHandler = null;
        integratedServer = null;
        field_71441_e = null;
        field_71438_f.func_72732_a(null);
        field_71439_g = null;
        renderViewEntity = null;
        field_71476_x = null;
    }

    public boolean func_147113_T() { return paused; }

    public void setPaused(boolean paused) { this.paused = paused; }

    public boolean func_71372_G() { return fullscreen; }

    /** Full screen takes the desktop's own mode, as one the screen offers; the window comes back at the size it had. */
    public void func_71352_k() {
        fullscreen = !fullscreen;
        try {
            if (fullscreen) {
                windowWidth = field_71443_c;
                windowHeight = field_71440_d;
                DisplayMode desktop = Display.getDesktopDisplayMode();
                for (DisplayMode mode : Display.getAvailableDisplayModes())
                    if (mode.getWidth() == desktop.getWidth() && mode.getHeight() == desktop.getHeight()) desktop = mode;
                Display.setDisplayMode(desktop);
            } else {
                Display.setDisplayMode(new DisplayMode(windowWidth, windowHeight));
            }
            Display.setFullscreen(fullscreen);
        } catch (LWJGLException e) {
            fullscreen = !fullscreen;
        }
        if (Display.isCreated()) func_71370_a(Display.getWidth(), Display.getHeight());
    }

    public void func_71370_a(int width, int height) {
        field_71443_c = Math.max(1, width);
        field_71440_d = Math.max(1, height);
        framebuffer = new Framebuffer(field_71443_c, field_71440_d, true);
        if (field_71462_r != null) {
            ScaledResolution resolution = new ScaledResolution(this);
            field_71462_r.func_146280_a(this, resolution.func_78326_a(), resolution.func_78328_b());
        }
    }

    public SoundHandler func_147118_V() { return soundHandler; }

    public TextureManager func_110434_K() { return textureManager; }

    public TextureMap func_147117_R() { return textureMapBlocks; }

    public ResourcePackRepository func_110438_M() { return resourcePackRepository; }

    public ServerData func_147104_D() { return currentServerData; }

    public void setServerData(ServerData data) { currentServerData = data; }

    public Entity func_175606_aa() { return renderViewEntity; }

    /** Reloads the resources: every registered listener is told. */
    public void func_175603_A() { ((SimpleReloadableResourceManager) resourceManager).reload(); }

    /**
     * One tick between the client tick events: the open screen takes the input, otherwise the mouse
     * and keyboard events drive the key bindings and Forge's input events; then the clicks, the HUD
     * and the player.
     */
    public void func_71407_l() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (field_71467_ac > 0) --field_71467_ac;
        try {
            if (field_71462_r != null) field_71462_r.handleInput();
            else handleGameInput();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        if (field_71462_r == null && field_71439_g != null) {
            while (field_71474_y.keyBindTogglePerspective.func_151468_f()) field_71474_y.field_74320_O = (field_71474_y.field_74320_O + 1) % 3;
            // While an item is in use (a sword held up to block) a click does nothing; letting its key go ends the use.
            if (field_71439_g.func_71039_bw()) while (field_71474_y.field_74312_F.func_151468_f()) {}
            while (field_71474_y.field_74312_F.func_151468_f()) func_147116_af();
            while (field_71474_y.field_74313_G.func_151468_f()) func_147121_ag();
            if (field_71474_y.field_74313_G.func_151470_d() && field_71467_ac == 0 && !field_71439_g.func_71039_bw()) func_147121_ag();
            // The item in use (a blocking sword) stops when the use key is let go.
            if (field_71439_g.func_71039_bw() && !field_71474_y.field_74313_G.func_151470_d()) field_71442_b.func_78766_c(field_71439_g);
        }
        if (field_71462_r != null) field_71462_r.func_73876_c();
        // A connection whose other end has gone leaves the world for the disconnected screen.
        if (netHandler != null && !netHandler.func_147298_b().func_150724_d()) netHandler.func_147231_a(new ChatComponentText("Connection lost"));
        soundHandler.update();
        field_71456_v.func_73831_a();
        if (field_71439_g != null) field_71439_g.update();
        if (field_71441_e != null) {
            field_71441_e.updateEntities();
            if (worldFileServer != null) worldFileServer.tick();
            if (integratedServer != null) integratedServer.tick();
            field_71441_e.func_73029_E((int) Math.floor(field_71439_g.field_70165_t), (int) Math.floor(field_71439_g.field_70163_u), (int) Math.floor(field_71439_g.field_70161_v));
            // The arms' swings, and the hurt time of all but the player, which counts its own.
            for (Entity entity : field_71441_e.field_72996_f) {
                if (!(entity instanceof net.minecraft.entity.EntityLivingBase)) continue;
                net.minecraft.entity.EntityLivingBase living = (net.minecraft.entity.EntityLivingBase) entity;
                living.updateArmSwingProgress();
                if (living != field_71439_g && living.field_70737_aN > 0) living.field_70737_aN--;
            }
        }
        // The renderer's FOV modifier and the particles.
        field_71460_t.func_78464_a();
        field_71452_i.func_78868_a();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /**
     * The game's input with no screen open: MouseEvent may cancel a mouse event; T and / open the
     * chat, E the inventory. Once a screen is open, the rest of the events go to it.
     */
    private void handleGameInput() throws IOException {
        while (Mouse.next()) {
            if (ForgeHooksClient.postMouseEvent()) continue;
            int button = Mouse.getEventButton() - 100;
            KeyBinding.func_74510_a(button, Mouse.getEventButtonState());
            if (Mouse.getEventButtonState()) KeyBinding.func_74507_a(button);
            if (Mouse.getEventDWheel() != 0 && field_71439_g != null) field_71439_g.field_71071_by.func_70453_c(Mouse.getEventDWheel());
            FMLCommonHandler.instance().fireMouseInput();
            if (field_71462_r != null) { field_71462_r.handleInput(); return; }
        }
        while (Keyboard.next()) {
            int key = Keyboard.getEventKey();
            KeyBinding.func_74510_a(key, Keyboard.getEventKeyState());
            if (Keyboard.getEventKeyState()) {
                KeyBinding.func_74507_a(key);
                if (field_71439_g != null && (key == Keyboard.KEY_T || key == Keyboard.KEY_SLASH))
                    func_147108_a(new GuiChat(key == Keyboard.KEY_SLASH ? "/" : ""));
                while (field_71439_g != null && field_71474_y.keyBindInventory.func_151468_f()) func_147108_a(new GuiInventory(field_71439_g));
            }
            FMLCommonHandler.instance().fireKeyInput();
            if (field_71462_r != null) { field_71462_r.handleInput(); return; }
        }
    }

    /** A click swings the arm, and attacks the entity or breaks the block under the crosshair. */
    private void func_147116_af() {
        field_71439_g.swingItem();
        if (field_71476_x != null && field_71476_x.field_72313_a == MovingObjectPosition.MovingObjectType.ENTITY)
            field_71442_b.attackEntity(field_71439_g, field_71476_x.field_72308_g);
        else if (field_71476_x != null && field_71476_x.field_72313_a == MovingObjectPosition.MovingObjectType.BLOCK)
            field_71441_e.func_180501_a(field_71476_x.func_178782_a(), null, 3);
    }

    /** The held item goes against the block under the crosshair; when no block takes it, an item with a use (a sword blocks) is used. */
    private void func_147121_ag() {
        field_71467_ac = 4;
        ItemStack stack = field_71439_g.func_70694_bm();
        boolean placed = field_71476_x != null && field_71476_x.field_72313_a == MovingObjectPosition.MovingObjectType.BLOCK
                && field_71442_b.func_178890_a(field_71439_g, field_71441_e, stack, field_71476_x.func_178782_a(), field_71476_x.field_178784_b, field_71476_x.field_72307_f);
        if (!placed && stack != null && stack.func_77975_n() != EnumAction.NONE) field_71439_g.itemInUse = stack;
    }

    public void func_175601_h() {
        Display.update();
    }

    public void func_71405_e() {
        try {
            if (Display.isCreated()) Display.destroy();
        } finally {
            running = false;
        }
    }
}
