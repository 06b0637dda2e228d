// Stand-in for OneConfig, which Patcher brings: cc.polyfrost.oneconfig.internal.config.Preferences, its key bind as 002_forge reaches it by reflection; written from its callers.
package cc.polyfrost.oneconfig.internal.config;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;

/** The keys that open OneConfig, kept one LWJGL key code a line in <gameDir>/config/OneConfig/keybind.txt; Right Shift (54) at first. */
public class Preferences {
    private static final Preferences INSTANCE = new Preferences();
    public static final KeyBind oneConfigKeyBind = new KeyBind();

    static {
        try {
            for (String line : Files.readAllLines(file().toPath())) oneConfigKeyBind.addKey(Integer.parseInt(line.trim()));
        } catch (IOException | NumberFormatException missing) {
            oneConfigKeyBind.clearKeys();
            oneConfigKeyBind.addKey(54);
        }
    }

    public static Preferences getInstance() { return INSTANCE; }

    public void save() {
        List<String> lines = new ArrayList<>();
        for (int key : oneConfigKeyBind.getKeyBinds()) lines.add(Integer.toString(key));
        try {
            Files.createDirectories(file().getParentFile().toPath());
            Files.write(file().toPath(), lines);
        } catch (IOException failure) {
            System.err.println("[OneConfig] Cannot save the preferences: " + failure);
        }
    }

    private static File file() { return new File(Minecraft.func_71410_x().field_71412_D, "config/OneConfig/keybind.txt"); }

    /** A key bind: the key codes that press it together. */
    public static class KeyBind {
        private final List<Integer> keys = new ArrayList<>();

        public List<Integer> getKeyBinds() { return keys; }

        public void clearKeys() { keys.clear(); }

        public void addKey(int key) { keys.add(key); }
    }
}
