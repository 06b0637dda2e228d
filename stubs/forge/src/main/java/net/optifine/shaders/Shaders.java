// Stand-in for OptiFine: net.optifine.shaders.Shaders, the shader pack switch that 002_forge reaches by reflection, written from its callers.
package net.optifine.shaders;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;
import net.minecraft.client.Minecraft;

public class Shaders {
    /** A pack is in use. */
    public static boolean shaderPackLoaded;
    /** The chosen pack has been looked for since it was chosen or let go. */
    public static boolean isShaderPackInitialized;
    private static String chosen;
    private static String loaded;

    /** Chooses a pack of <gameDir>/shaderpacks by file name; it is loaded when next initialised. */
    public static void setShaderPack(String name) { chosen = name; }

    /** Lets the pack go; the game initialises again at its next frame. */
    public static void uninit() {
        isShaderPackInitialized = false;
        shaderPackLoaded = false;
        loaded = null;
    }

    /** Loads the chosen pack: a zip in shaderpacks/ that opens is in use, anything else leaves none. */
    public static void init() {
        uninit();
        isShaderPackInitialized = true;
        if (chosen == null) return;
        try (ZipFile pack = new ZipFile(new File(new File(Minecraft.func_71410_x().field_71412_D, "shaderpacks"), chosen))) {
            loaded = chosen;
            shaderPackLoaded = true;
            System.out.println("[OptiFine] Shader pack " + loaded + ": " + pack.size() + " files");
        } catch (IOException failure) {
            System.out.println("[OptiFine] Shader pack " + chosen + " not loaded: " + failure);
        }
    }

    /** The name of the pack in use, or null. */
    public static String getShaderPackName() { return loaded; }
}
