package pro.alvarix.compat;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringJoiner;

/**
 * Starts Forge on a newer Java. It takes launchwrapper's arguments and hands each class path entry
 * to ForgeCompatibility.prepare. The game then runs in a new JVM on what comes back, because the
 * class path and the JVM flags are fixed before any tweaker runs. That JVM gets the flags that
 * ReflectionBridge needs and Java21Tweaker after the given tweakers, and this one exits with its
 * code.
 */
public final class Java21Start {
    private Java21Start() {
    }

    public static void main(String[] args) throws Exception {
        // The cache defaults to alvarix.compat.cache in the game directory (launchwrapper's default ".").
        int gameDir = Arrays.asList(args).indexOf("--gameDir");
        String cache = System.getProperty("alvarix.compat.cache", new File(
                gameDir >= 0 && gameDir + 1 < args.length ? args[gameDir + 1] : ".", "alvarix.compat.cache").getPath());
        System.setProperty("alvarix.compat.cache", cache);
        StringJoiner classPath = new StringJoiner(File.pathSeparator);
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            classPath.add(ForgeCompatibility.prepare(new File(entry)).getPath());
        }
        List<String> command = new ArrayList<>(List.of(
                new File(new File(System.getProperty("java.home"), "bin"), "java").getPath(),
                "--add-opens", "java.base/java.lang=ALL-UNNAMED",
                "--add-opens", "java.base/java.lang.reflect=ALL-UNNAMED",
                "--add-opens", "java.base/jdk.internal.reflect=ALL-UNNAMED"));
        command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
        command.addAll(List.of("-Dalvarix.compat.cache=" + cache, "-cp", classPath.toString(),
                "net.minecraft.launchwrapper.Launch"));
        command.addAll(Arrays.asList(args));
        command.addAll(List.of("--tweakClass", "pro.alvarix.compat.Java21Tweaker"));
        System.exit(new ProcessBuilder(command).inheritIO().start().waitFor());
    }
}
