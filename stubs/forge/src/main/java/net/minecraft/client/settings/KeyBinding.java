// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.settings.KeyBinding, written from 002_forge's callers.
package net.minecraft.client.settings;

import java.util.ArrayList;
import java.util.List;

public class KeyBinding {
    private static final List<KeyBinding> ALL = new ArrayList<>();
    private final String description;
    private int keyCode;
    private boolean pressed;
    private int pressTime;

    public KeyBinding(String description, int keyCode) {
        this.description = description;
        this.keyCode = keyCode;
        ALL.add(this);
    }

    public int func_151463_i() { return keyCode; }

    public void func_151462_b(int keyCode) { this.keyCode = keyCode; }

    public String func_151464_g() { return description; }

    public boolean func_151470_d() { return pressed; }

    /** True once for every press counted since the last call. */
    public boolean func_151468_f() {
        if (pressTime == 0) return false;
        --pressTime;
        return true;
    }

    public static void func_74510_a(int keyCode, boolean pressed) {
        if (keyCode == 0) return;
        for (KeyBinding binding : ALL) if (binding.keyCode == keyCode) binding.pressed = pressed;
    }

    /** Lets go of every key binding, as when a screen opens. */
    public static void unPressAllKeys() {
        for (KeyBinding binding : ALL) {
            binding.pressed = false;
            binding.pressTime = 0;
        }
    }

    public static void func_74507_a(int keyCode) {
        if (keyCode == 0) return;
        for (KeyBinding binding : ALL) if (binding.keyCode == keyCode) ++binding.pressTime;
    }
}
