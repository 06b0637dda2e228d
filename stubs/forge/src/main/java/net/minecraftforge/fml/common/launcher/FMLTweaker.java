// Stand-in for FML: net.minecraftforge.fml.common.launcher.FMLTweaker, written from 002_forge's callers.
package net.minecraftforge.fml.common.launcher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import net.minecraft.launchwrapper.ITweaker;
import net.minecraft.launchwrapper.LaunchClassLoader;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.relauncher.IFMLLoadingPlugin;

public class FMLTweaker implements ITweaker {
    private final List<String> arguments = new ArrayList<>();
    private File gameDir;

    public void acceptOptions(List<String> args, File gameDir, File assetsDir, String profile) {
        this.gameDir = gameDir == null ? new File(".") : gameDir;
        arguments.addAll(args);
        arguments.add("--gameDir");
        arguments.add(this.gameDir.getPath());
    }

    /**
     * Puts every jar of gameDir/mods on the class loader and registers the transformers of the
     * loading plugin that a jar's manifest names in FMLCorePlugin, after its transformer exclusions.
     */
    public void injectIntoClassLoader(LaunchClassLoader classLoader) {
        // Plugins are created here and used through this loader's interface.
        classLoader.addClassLoaderExclusion("net.minecraftforge.fml.relauncher.");
        // Guava and ASM come from the parent, as in FML, so a rewritten class and the bridges see one copy.
        classLoader.addClassLoaderExclusion("com.google.");
        classLoader.addClassLoaderExclusion("org.objectweb.asm.");
        try {
            for (File jar : Loader.modJars(gameDir)) {
                classLoader.addURL(jar.toURI().toURL());
                String plugin;
                try (JarFile file = new JarFile(jar)) {
                    Manifest manifest = file.getManifest();
                    plugin = manifest == null ? null : manifest.getMainAttributes().getValue("FMLCorePlugin");
                }
                if (plugin == null) continue;
                Class<?> type = classLoader.loadClass(plugin);
                IFMLLoadingPlugin.TransformerExclusions excluded = type.getAnnotation(IFMLLoadingPlugin.TransformerExclusions.class);
                for (String prefix : excluded == null ? new String[0] : excluded.value()) classLoader.addTransformerExclusion(prefix);
                IFMLLoadingPlugin loading = (IFMLLoadingPlugin) type.getDeclaredConstructor().newInstance();
                for (String transformer : loading.getASMTransformerClass()) classLoader.registerTransformer(transformer);
            }
        } catch (Throwable failure) {
            throw new IllegalStateException("Could not load the mods of " + gameDir, failure);
        }
    }

    /** The stand-in game's entry. */
    public String getLaunchTarget() { return "net.minecraft.client.main.Main"; }

    public String[] getLaunchArguments() { return arguments.toArray(new String[0]); }
}
