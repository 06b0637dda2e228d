// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.settings.GameSettings, written from 002_forge's callers.
package net.minecraft.client.settings;

import java.io.File;
import java.io.IOException;
import java.util.Properties;
import net.minecraft.client.Minecraft;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;

public class GameSettings {
    public float field_74334_X = 70.0F;
    public int field_74335_Z;
    public boolean field_74337_g;
    public float field_74341_c = 0.5F;
    public boolean field_178881_t = true;
    public int field_74350_i = 120;
    public boolean field_74352_v = true;
    public int field_151451_c = 12;
    public int field_74320_O;
    /** F5 turns the view: first person, behind the player, in front of it. */
    public KeyBinding keyBindTogglePerspective = new KeyBinding("key.togglePerspective", 63);
    public boolean field_74330_P;
    public boolean field_82881_y = true;
    public boolean field_74347_j = true;
    public int field_74348_k = 2;
    public int field_151442_I = 4;
    public int field_74345_l = 2;
    public int field_74362_aa;
    public boolean field_181151_V = true;
    public float field_74357_r = 1.0F;
    public KeyBinding field_74312_F = new KeyBinding("key.attack", -100);
    public KeyBinding field_74313_G = new KeyBinding("key.use", -99);
    public KeyBinding field_151444_V = new KeyBinding("key.sprint", 29);
    public KeyBinding keyBindInventory = new KeyBinding("key.inventory", 18);
    public KeyBinding[] field_74324_K;
    // OptiFine's options, which CompetitiveProfile reads and writes by name.
    public boolean ofFastRender;
    public boolean ofRenderRegions;
    public boolean ofSmartAnimations;
    public boolean ofFastMath;
    public boolean ofSmoothFps;
    public boolean ofSmoothWorld;
    public boolean ofLazyChunkLoading;
    public boolean ofChunkUpdatesDynamic;
    public int ofChunkUpdates = 1;
    public int ofClouds;
    public int ofTrees;
    public int ofRain;
    public int ofDroppedItems;
    private final File optionsFile;

    public GameSettings(Minecraft minecraft, File gameDir) {
        optionsFile = new File(gameDir, "options.txt");
        // Minecraft also binds drop, pick block, the hotbar slots, screenshot and more; this
        // stub's array holds only these twelve.
        field_74324_K = new KeyBinding[] {field_74312_F, field_74313_G, field_151444_V,
                new KeyBinding("key.forward", 17), new KeyBinding("key.left", 30), new KeyBinding("key.back", 31),
                new KeyBinding("key.right", 32), new KeyBinding("key.jump", 57), new KeyBinding("key.sneak", 42),
                keyBindInventory, new KeyBinding("key.chat", 20), new KeyBinding("key.playerlist", 15)};
        loadOptions();
    }

    /** Reads back what func_74303_b wrote; a missing or unreadable file keeps the defaults. */
    private void loadOptions() {
        // Minecraft parses options.txt by its own option names, while this stub reads it as
        // Properties keyed by field name, so a file Minecraft wrote sets nothing here.
        Properties values = new Properties();
        try (java.io.Reader in = new java.io.FileReader(optionsFile)) {
            values.load(in);
        } catch (IOException e) {
            return;
        }
        for (java.lang.reflect.Field field : GameSettings.class.getFields()) {
            String value = values.getProperty(field.getName());
            if (value == null || java.lang.reflect.Modifier.isStatic(field.getModifiers())) continue;
            try {
                if (field.getType() == int.class) field.setInt(this, Integer.parseInt(value));
                else if (field.getType() == float.class) field.setFloat(this, Float.parseFloat(value));
                else if (field.getType() == boolean.class) field.setBoolean(this, Boolean.parseBoolean(value));
                else if (field.getType() == KeyBinding.class) ((KeyBinding) field.get(this)).func_151462_b(Integer.parseInt(value));
            } catch (NumberFormatException | IllegalAccessException e) {
                System.err.println("Skipping option " + field.getName() + ": " + e);
            }
        }
    }

    /** Writes the public options as name:value lines. */
    public void func_74303_b() {
        // Minecraft writes its own option names and value forms, while this stub stores every
        // public field under its field name through Properties.
        Properties values = new Properties();
        for (java.lang.reflect.Field field : GameSettings.class.getFields()) {
            if (java.lang.reflect.Modifier.isStatic(field.getModifiers())) continue;
            try {
                Object value = field.get(this);
                if (value instanceof KeyBinding) values.setProperty(field.getName(), String.valueOf(((KeyBinding) value).func_151463_i()));
                else if (!(value instanceof KeyBinding[])) values.setProperty(field.getName(), String.valueOf(value));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        optionsFile.getParentFile().mkdirs();
        try (java.io.Writer out = new java.io.FileWriter(optionsFile)) {
            values.store(out, null);
        } catch (IOException e) {
            System.err.println("Failed to save options: " + e);
        }
    }

    /** For a toggle option any value flips it. */
    public void func_74306_a(Options option, int value) {
        if (option == Options.ENABLE_VSYNC) {
            field_74352_v = !field_74352_v;
            Display.setVSyncEnabled(field_74352_v);
        }
        func_74303_b();
    }

    public static boolean func_100015_a(KeyBinding binding) {
        int code = binding.func_151463_i();
        if (code == 0) return false;
        // This stub gives false before LWJGL's keyboard or mouse exists, while Minecraft's check
        // calls LWJGL directly, which throws then.
        return code < 0 ? Mouse.isCreated() && Mouse.isButtonDown(code + 100) : Keyboard.isCreated() && Keyboard.isKeyDown(code);
    }

    public enum Options { ENABLE_VSYNC }
}
