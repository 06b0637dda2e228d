package pro.alvarix.client.integration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.launchwrapper.ITweaker;
import net.minecraft.launchwrapper.LaunchClassLoader;

import org.lwjgl.input.Keyboard;

/**
 * Copies the launch arguments and appends the game directory, assets and version options. It then
 * initializes the hooks, hands the menu LWJGL's key names and registers the class transformer.
 */
public final class AlvarixNativeTweaker implements ITweaker {
    private final List<String> launchArguments = new ArrayList<>();

    public void acceptOptions(List<String> arguments, File gameDirectory, File assetsDirectory, String profile) {
        launchArguments.addAll(arguments);
        // Without a game directory the working directory is used, both for --gameDir and for hook
        // initialization.
        File effectiveGameDirectory = gameDirectory == null ? new File(".") : gameDirectory;
        appendPath("--gameDir", effectiveGameDirectory);
        if (assetsDirectory != null) {
            appendPath("--assetsDir", assetsDirectory);
        }
        // --version is added only for a non-empty profile.
        if (profile != null && !profile.isEmpty()) {
            launchArguments.add("--version");
            launchArguments.add(profile);
        }
        AlvarixHooks.initialize(effectiveGameDirectory);
        // The menu names keys as LWJGL does: KEY_NONE is "None", codes past LWJGL's table "Key N".
        AlvarixHooks.menu().platformKeys(code -> code == Keyboard.KEY_NONE ? "None" : code < 256 ? Keyboard.getKeyName(code)
                : "Key " + code, code -> "");
    }

    public void injectIntoClassLoader(LaunchClassLoader classLoader) {
        // Classes in this package load through the parent loader. The transformed game code
        // therefore reaches the same hook state that is initialized here.
        classLoader.addClassLoaderExclusion("pro.alvarix.client.");
        classLoader.registerTransformer(AlvarixClassTransformer.class.getName());
    }

    public String getLaunchTarget() {
        return "net.minecraft.client.main.Main";
    }

    public String[] getLaunchArguments() {
        return launchArguments.toArray(new String[launchArguments.size()]);
    }

    private void appendPath(String option, File value) {
        launchArguments.add(option);
        launchArguments.add(value.getAbsolutePath());
    }
}
