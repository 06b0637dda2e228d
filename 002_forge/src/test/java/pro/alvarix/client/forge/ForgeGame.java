package pro.alvarix.client.forge;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.launchwrapper.LaunchClassLoader;
import net.minecraftforge.fml.common.launcher.FMLTweaker;

import org.lwjgl.BufferUtils;
import org.lwjgl.LWJGLException;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;

/**
 * The Forge start as the launcher runs it: the built mod jar in the game directory's mods folder,
 * FML's tweaker preparing a LaunchClassLoader, and a scenario, a static method of a test class,
 * run inside that loader, where it sees the game, the mod and its transformed classes as the game
 * does. LWJGL comes from the parent loader; one window serves the JVM's tests, and its Keyboard
 * and Mouse read events from queues that the scenario fills.
 */
final class ForgeGame {
    private ForgeGame() {}

    static void run(Path gameDir, Class<?> scenarios, String scenario) throws Throwable {
        Files.createDirectories(gameDir.resolve("mods"));
        Path jar = Path.of(System.getProperty("alvarix.forge.jar"));
        // A restart finds the jar there already.
        Files.copy(jar, gameDir.resolve("mods").resolve(jar.getFileName()), StandardCopyOption.REPLACE_EXISTING);
        LaunchClassLoader loader = new LaunchClassLoader();
        // As Launch does for a tweaker, and JUnit's assertions stay the test runner's.
        for (String prefix : new String[] {"net.minecraftforge.fml.common.launcher.", "org.junit.", "org.opentest4j."}) loader.addClassLoaderExclusion(prefix);
        FMLTweaker tweaker = new FMLTweaker();
        tweaker.acceptOptions(new ArrayList<>(), gameDir.toFile(), null, null);
        tweaker.injectIntoClassLoader(loader);
        if (!Display.isCreated()) {
            try {
                Display.setDisplayMode(new DisplayMode(854, 480));
                Display.create();
            } catch (LWJGLException failure) {
                throw new IllegalStateException(failure);
            }
        }
        try {
            java.lang.reflect.Method method = Class.forName(scenarios.getName(), true, loader).getDeclaredMethod(scenario, Path.class);
            method.setAccessible(true);
            method.invoke(null, gameDir);
        } catch (InvocationTargetException failure) {
            throw failure.getCause();
        } finally {
            // The core saves its settings on a thread of its own: they are written before the game directory goes.
            Field runtime = loader.loadClass("pro.alvarix.client.integration.AlvarixHooks").getDeclaredField("runtime");
            runtime.setAccessible(true);
            Object active = runtime.get(null);
            if (active != null) active.getClass().getMethod("flushConfiguration", long.class, TimeUnit.class).invoke(active, 5L, TimeUnit.SECONDS);
        }
    }

    /** The game started on the world file of these lines, after its first frame, which takes the mouse and finds what is under the crosshair. */
    static Minecraft start(Path gameDir, String... world) throws Exception {
        System.setProperty("standin.world", Files.write(gameDir.resolve("world.properties"), List.of(world)).toString());
        Minecraft mc = new Minecraft(gameDir.toFile(), 854, 480);
        mc.startGame();
        mc.frame();
        return mc;
    }

    /** The frame's pixels as RGB ints, bottom row first. */
    static int[] pixels(Minecraft mc) {
        mc.func_147110_a().func_147610_a(false);
        ByteBuffer bytes = BufferUtils.createByteBuffer(854 * 480 * 4);
        GL11.glReadPixels(0, 0, 854, 480, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, bytes);
        int[] rgb = new int[854 * 480];
        for (int i = 0; i < rgb.length; i++) rgb[i] = (bytes.get(i * 4) & 255) << 16 | (bytes.get(i * 4 + 1) & 255) << 8 | bytes.get(i * 4 + 2) & 255;
        return rgb;
    }

    /** Queues a keyboard event with its typed character, read by the next Keyboard.next(). */
    static void key(int key, boolean pressed, char character) {
        queue(Keyboard.class, event -> event.putInt(key).put((byte) (pressed ? 1 : 0)).putInt(character).putLong(System.nanoTime()).put((byte) 0));
    }

    static void key(int key, boolean pressed) {
        key(key, pressed, '\0');
    }

    /** A press and release of the key. */
    static void tap(int key) {
        key(key, true);
        key(key, false);
    }

    /** Queues a mouse button event, read by the next Mouse.next(). */
    static void mouse(int button, boolean pressed) {
        mouse(button, pressed, 0, 0, 0);
    }

    /** Queues a mouse event: a button (-1 for none) at x, y in window pixels from the bottom left, or a turn of the wheel. */
    static void mouse(int button, boolean pressed, int x, int y, int wheel) {
        queue(Mouse.class, event -> event.put((byte) button).put((byte) (pressed ? 1 : 0)).putInt(x).putInt(y).putInt(wheel).putLong(System.nanoTime()));
    }

    private static void queue(Class<?> device, Consumer<ByteBuffer> event) {
        try {
            Field buffer = device.getDeclaredField("readBuffer"), size = device.getDeclaredField("EVENT_SIZE");
            buffer.setAccessible(true);
            size.setAccessible(true);
            ByteBuffer queued = (ByteBuffer) buffer.get(null);
            ByteBuffer next = ByteBuffer.allocate(queued.remaining() + size.getInt(null)).put(queued);
            event.accept(next);
            buffer.set(null, next.flip());
        } catch (ReflectiveOperationException failure) {
            throw new IllegalStateException(failure);
        }
    }
}
