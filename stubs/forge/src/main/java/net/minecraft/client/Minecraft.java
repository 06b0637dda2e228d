// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.Minecraft, written from 002_forge's callers.
package net.minecraft.client;

import java.io.File;
import java.util.UUID;
import com.mojang.authlib.GameProfile;
import net.minecraft.client.audio.SoundHandler;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiIngame;
import net.minecraft.client.gui.GuiMainMenu;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.multiplayer.PlayerControllerMP;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.client.particle.EffectRenderer;
import net.minecraft.client.renderer.EntityRenderer;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.resources.IReloadableResourceManager;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.client.resources.ResourcePackRepository;
import net.minecraft.client.resources.SimpleReloadableResourceManager;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.shader.Framebuffer;
import net.minecraft.entity.Entity;
import net.minecraft.item.ItemStack;
import net.minecraft.network.NetworkManager;
import net.minecraft.server.integrated.IntegratedServer;
import net.minecraft.util.IThreadListener;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.world.WorldSettings;
import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.Display;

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
    private final SoundHandler soundHandler = new SoundHandler();
    private final TextureManager textureManager = new TextureManager();
    private final TextureMap textureMapBlocks = new TextureMap();
    private final ResourcePackRepository resourcePackRepository = new ResourcePackRepository();
    private Framebuffer framebuffer;
    private IntegratedServer integratedServer;
    private ServerData currentServerData;
    private NetHandlerPlayClient netHandler;
    private Entity renderViewEntity;
    private boolean fullscreen;
    private boolean paused;
    /** Cleared by shutdown; the game loop runs while it is set. */
    public volatile boolean running = true;

    public Minecraft(File gameDir, int width, int height) {
        theMinecraft = this;
        field_71412_D = gameDir;
        field_71443_c = width;
        field_71440_d = height;
        field_71474_y = new GameSettings(this, gameDir);
        field_71466_p = new FontRenderer();
        field_71438_f = new RenderGlobal(this);
        field_71456_v = new GuiIngame(this);
        field_71452_i = new EffectRenderer();
        field_71460_t = new EntityRenderer(this);
        framebuffer = new Framebuffer(width, height, true);
    }

    public static Minecraft func_71410_x() { return theMinecraft; }

    public static int func_175610_ah() { return debugFPS; }

    /** The game loop reports the frames it counted over the last second. */
    public static void setDebugFps(int fps) { debugFPS = fps; }

    public void func_147108_a(GuiScreen screen) {
        if (field_71462_r != null) field_71462_r.func_146281_b();
        if (screen == null && field_71441_e == null) screen = new GuiMainMenu();
        field_71462_r = screen;
        if (screen != null) {
            field_71415_G = false;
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

    public Framebuffer func_147110_a() { return framebuffer; }

    public IntegratedServer func_71401_C() { return integratedServer; }

    public boolean func_71356_B() { return integratedServer != null; }

    public boolean func_71387_A() { return integratedServer != null && integratedServer.func_71278_l(); }

    /** Starts the integrated server on a new world and joins it on this client. */
    public void func_71371_a(String folder, String name, WorldSettings settings) {
        integratedServer = new IntegratedServer(this, folder, name, settings);
        field_71441_e = new WorldClient(settings);
        netHandler = new NetHandlerPlayClient(this, new NetworkManager(true));
        field_71439_g = new EntityPlayerSP(this, field_71441_e, new GameProfile(UUID.randomUUID(), "Player"));
        field_71441_e.func_73027_a(field_71439_g.func_145782_y(), field_71439_g);
        field_71442_b = new PlayerControllerMP(this);
        renderViewEntity = field_71439_g;
        integratedServer.join(field_71439_g);
        func_147108_a(null);
    }

    public boolean func_147113_T() { return paused; }

    public void setPaused(boolean paused) { this.paused = paused; }

    public boolean func_71372_G() { return fullscreen; }

    public void func_71352_k() {
        fullscreen = !fullscreen;
        try {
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

    public void func_71407_l() {
        if (field_71467_ac > 0) --field_71467_ac;
        if (field_71462_r == null && field_71439_g != null) {
            while (field_71474_y.field_74312_F.func_151468_f()) func_147116_af();
            while (field_71474_y.field_74313_G.func_151468_f()) func_147121_ag();
            if (field_71474_y.field_74313_G.func_151470_d() && field_71467_ac == 0 && !field_71439_g.func_71039_bw()) func_147121_ag();
        }
    }

    private void func_147116_af() {
        if (field_71476_x != null && field_71476_x.field_72313_a == MovingObjectPosition.MovingObjectType.BLOCK)
            field_71441_e.func_180501_a(field_71476_x.func_178782_a(), null, 3);
    }

    private void func_147121_ag() {
        field_71467_ac = 4;
        if (field_71476_x == null || field_71476_x.field_72313_a != MovingObjectPosition.MovingObjectType.BLOCK) return;
        ItemStack stack = field_71439_g.func_70694_bm();
        field_71442_b.func_178890_a(field_71439_g, field_71441_e, stack, field_71476_x.func_178782_a(),
                field_71476_x.field_178784_b, field_71476_x.field_72307_f);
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
