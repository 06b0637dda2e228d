// Stand-in for launchwrapper's Launch: reads the options, runs the tweakers and calls the first tweaker's launch target.
package net.minecraft.launchwrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Launch {
    /**
     * Launch.blackboard and Launch.minecraftHome from launchwrapper are absent from this stub;
     * only the loader is kept.
     */
    public static LaunchClassLoader classLoader;

    public static void main(String[] args) throws Exception {
        classLoader = new LaunchClassLoader();
        List<String> tweakClasses = new ArrayList<>();
        List<String> arguments = new ArrayList<>();
        File gameDir = null;
        File assetsDir = null;
        String profile = null;
        for (int i = 0; i < args.length; i++) {
            String option = args[i];
            boolean valued = i + 1 < args.length;
            if (valued && option.equals("--tweakClass")) {
                tweakClasses.add(args[++i]);
            } else if (valued && option.equals("--gameDir")) {
                gameDir = new File(args[++i]);
            } else if (valued && option.equals("--assetsDir")) {
                assetsDir = new File(args[++i]);
            } else if (valued && option.equals("--version")) {
                profile = args[++i];
            } else {
                arguments.add(option);
            }
        }
        List<ITweaker> tweakers = new ArrayList<>();
        for (String tweakClass : tweakClasses) {
            // The tweaker's package comes from the parent loader, so the tweaker shares its state
            // with the classes it excludes.
            int dot = tweakClass.lastIndexOf('.');
            if (dot > 0) {
                classLoader.addClassLoaderExclusion(tweakClass.substring(0, dot + 1));
            }
            tweakers.add((ITweaker) Class.forName(tweakClass, true, classLoader).getDeclaredConstructor().newInstance());
        }
        List<String> launchArguments = new ArrayList<>();
        for (ITweaker tweaker : tweakers) {
            tweaker.acceptOptions(arguments, gameDir, assetsDir, profile);
            tweaker.injectIntoClassLoader(classLoader);
        }
        for (ITweaker tweaker : tweakers) {
            launchArguments.addAll(List.of(tweaker.getLaunchArguments()));
        }
        // With no --tweakClass this fails at the first tweaker, unlike launchwrapper, which falls
        // back to its VanillaTweaker.
        Class<?> target = Class.forName(tweakers.get(0).getLaunchTarget(), false, classLoader);
        target.getMethod("main", String[].class).invoke(null, (Object) launchArguments.toArray(new String[0]));
    }
}
