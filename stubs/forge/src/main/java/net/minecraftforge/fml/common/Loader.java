// Stand-in for FML: net.minecraftforge.fml.common.Loader, written from 002_forge's callers.
package net.minecraftforge.fml.common;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public final class Loader {
    private static final Set<String> LOADED = new HashSet<>();

    private Loader() {}

    public static boolean isModLoaded(String modId) { return LOADED.contains(modId); }

    /** The jars in gameDir/mods, by name. */
    public static List<File> modJars(File gameDir) {
        File[] jars = new File(gameDir, "mods").listFiles((dir, name) -> name.endsWith(".jar"));
        List<File> sorted = jars == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(jars));
        sorted.sort(Comparator.comparing(File::getName));
        return sorted;
    }

    /**
     * Creates the @Mod class of every mod jar through this class's loader and calls its
     * @Mod.EventHandler methods that take FMLInitializationEvent.
     */
    public static void initializeMods(File gameDir) throws Exception {
        List<Object> mods = new ArrayList<>();
        for (File jar : modJars(gameDir)) {
            try (JarFile file = new JarFile(jar)) {
                for (JarEntry entry : Collections.list(file.entries())) {
                    if (!entry.getName().endsWith(".class")) continue;
                    ClassReader reader;
                    try (InputStream in = file.getInputStream(entry)) {
                        reader = new ClassReader(in);
                    }
                    if (!annotatedAsMod(reader)) continue;
                    Class<?> type = Class.forName(reader.getClassName().replace('/', '.'), true, Loader.class.getClassLoader());
                    java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    mods.add(constructor.newInstance());
                    // A repeated modid is quietly absorbed by the set here, whereas FML stops
                    // loading with a duplicate-mods error.
                    LOADED.add(type.getAnnotation(Mod.class).modid());
                }
            }
        }
        FMLInitializationEvent event = new FMLInitializationEvent();
        for (Object mod : mods) {
            for (Method method : mod.getClass().getDeclaredMethods()) {
                // Only handlers that take FMLInitializationEvent run; FML also calls
                // pre-initialization and post-initialization handlers, which this stub never does.
                if (!method.isAnnotationPresent(Mod.EventHandler.class) || method.getParameterCount() != 1
                        || method.getParameterTypes()[0] != FMLInitializationEvent.class) continue;
                method.setAccessible(true);
                method.invoke(mod, event);
            }
        }
    }

    private static boolean annotatedAsMod(ClassReader reader) {
        boolean[] found = new boolean[1];
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (descriptor.equals("Lnet/minecraftforge/fml/common/Mod;")) found[0] = true;
                return null;
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        return found[0];
    }
}
