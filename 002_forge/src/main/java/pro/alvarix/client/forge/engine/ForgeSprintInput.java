package pro.alvarix.client.forge.engine;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;

import pro.alvarix.client.core.module.Module;
import pro.alvarix.client.integration.AlvarixHooks;

public final class ForgeSprintInput {
    private static Module toggle;

    private ForgeSprintInput() {}

    /**
     * Until this runs, toggle is null and only the real key counts. It logs the
     * alvarix.compat.sprintIntent flag.
     */
    public static void initialize() {
        toggle = AlvarixHooks.module("toggle-sprint");
        System.out.println("[Alvarix] Toggle Sprint: held-key intent; vanilla movement conditions; hook="
                + Boolean.getBoolean("alvarix.compat.sprintIntent"));
    }

    /** Reports the sprint key as held while toggle sprint is on and the game has focus. */
    public static boolean isSprintDown(KeyBinding binding) {
        // The real key wins whatever the module or screen state.
        if (binding.func_151470_d()) return true;
        if (toggle == null || !toggle.enabled()) return false;
        Minecraft mc = Minecraft.func_71410_x();
        // Also false while func_147113_T is true, and without a player or world.
        return mc.field_71439_g != null && mc.field_71441_e != null
                && mc.field_71462_r == null && mc.field_71415_G
                && !mc.func_147113_T();
    }
}
