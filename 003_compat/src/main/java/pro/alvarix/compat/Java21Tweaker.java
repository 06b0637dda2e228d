/*
 * A launchwrapper tweaker that keeps pro.alvarix.compat classes away from LaunchClassLoader's
 * transformers, registers LegacyApiTransformer, and starts the vanilla client main class with no
 * extra arguments.
 */
package pro.alvarix.compat;

import java.io.File;
import java.util.List;

import net.minecraft.launchwrapper.ITweaker;
import net.minecraft.launchwrapper.Launch;
import net.minecraft.launchwrapper.LaunchClassLoader;

/** Enregistre LegacyApiTransformer et lance le client Minecraft. */
public final class Java21Tweaker implements ITweaker {
    private boolean lateRegistered;

    public Java21Tweaker() {
        Launch.classLoader.addClassLoaderExclusion("pro.alvarix.compat.");
        Launch.classLoader.registerTransformer("pro.alvarix.compat.LegacyApiTransformer");
    }

    @Override
    public void acceptOptions(List<String> args, File gameDir, File assetsDir, String profile) {
    }

    @Override
    public void injectIntoClassLoader(LaunchClassLoader loader) {
    }

    @Override
    public String getLaunchTarget() {
        return "net.minecraft.client.main.Main";
    }

    @Override
    public String[] getLaunchArguments() {
        // The transformer is registered once more the first time arguments are requested; the flag
        // stops later calls on this instance from adding it again.
        if (!lateRegistered) {
            Launch.classLoader.registerTransformer("pro.alvarix.compat.LegacyApiTransformer");
            lateRegistered = true;
        }
        return new String[0];
    }
}
