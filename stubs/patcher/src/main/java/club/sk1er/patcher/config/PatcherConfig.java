// Stand-in for Patcher's settings: club.sk1er.patcher.config.PatcherConfig, the fields, INSTANCE and save that 002_forge reaches by reflection; written from its callers.
package club.sk1er.patcher.config;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Properties;
import net.minecraft.client.Minecraft;

/** The settings are static fields, kept in <gameDir>/config/patcher.properties and read back as the class loads. */
public class PatcherConfig {
    public static boolean entityCulling = true;
    public static int cullingInterval = 1;
    public static boolean smartEntityCulling;
    public static boolean dontCullNametags;
    public static boolean dontCullEntityNametags;
    public static boolean dontCullArmorStandNametags;
    public static boolean playerBackFaceCulling;
    public static boolean entityBackFaceCulling;
    public static boolean limitChunks;
    public static boolean fullbright;
    public static boolean batchModelRendering;
    public static boolean optimizedFontRenderer;
    public static boolean hudCaching;
    public static final PatcherConfig INSTANCE = new PatcherConfig();

    static {
        Properties saved = new Properties();
        try (Reader in = new FileReader(file())) {
            saved.load(in);
            for (Field field : settings()) {
                String value = saved.getProperty(field.getName());
                if (value == null) continue;
                if (field.getType() == int.class) field.setInt(null, Integer.parseInt(value));
                else field.setBoolean(null, Boolean.parseBoolean(value));
            }
        } catch (IOException | IllegalAccessException | NumberFormatException missing) {
            // No file yet, or a bad one: the defaults stand.
        }
    }

    /** Writes every setting. */
    public void save() {
        Properties values = new Properties();
        try {
            for (Field field : settings()) values.setProperty(field.getName(), String.valueOf(field.get(null)));
            file().getParentFile().mkdirs();
            try (Writer out = new FileWriter(file())) {
                values.store(out, "Patcher");
            }
        } catch (IOException | IllegalAccessException failure) {
            System.err.println("[Patcher] Cannot save the settings: " + failure);
        }
    }

    private static File file() { return new File(Minecraft.func_71410_x().field_71412_D, "config/patcher.properties"); }

    private static Field[] settings() {
        return java.util.Arrays.stream(PatcherConfig.class.getFields())
                .filter(field -> field.getType() == boolean.class || field.getType() == int.class)
                .filter(field -> Modifier.isStatic(field.getModifiers())).toArray(Field[]::new);
    }
}
