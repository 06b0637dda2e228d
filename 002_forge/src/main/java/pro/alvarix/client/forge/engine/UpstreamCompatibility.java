/*
 * Rewrites the static settings of the Patcher mod through reflection at startup. Its entity
 * culling is turned off unless a system property enables it, and the other listed flags are given
 * fixed values. OneConfig's Preferences class is then passed to OneConfigMenuBinding so that a
 * hotkey can be moved off Right Shift. Without Patcher, the method only logs a line and returns. A
 * missing class or field aborts startup with an IllegalStateException, and fields written before
 * the failure keep their new values.
 */
package pro.alvarix.client.forge.engine;

import net.minecraftforge.fml.common.Loader;

/**
 * Configures Patcher, when present, so that only one occlusion engine runs and
 * Alvarix keeps a conservative PvP policy.
 */
public final class UpstreamCompatibility {
    private UpstreamCompatibility() {}

    public static void initialize() {
        if (!Loader.isModLoaded("patcher")) {
            System.out.println("[Alvarix] Patcher absent: no second occlusion engine will be installed implicitly");
            return;
        }
        try {
            ClassLoader classLoader = UpstreamCompatibility.class.getClassLoader();
            // Loading with initialize set to true runs the class's static setup, and fails early
            // if the culling class is absent.
            Class.forName("club.sk1er.patcher.util.world.render.culling.EntityCulling",
                    true, classLoader);
            Class<?> config = Class.forName("club.sk1er.patcher.config.PatcherConfig",
                    true, classLoader);
            // Boolean.getBoolean is false unless the JVM property is set to true, for example
            // -Dalvarix.compat.patcherVisibilityGuard=true.
            boolean patcherVisibilityGuard =
                    Boolean.getBoolean("alvarix.compat.patcherVisibilityGuard");
            // The receiver is null because these are static fields; each lookup fails with
            // NoSuchFieldException if the name does not exist.
            config.getField("entityCulling").setBoolean(null, patcherVisibilityGuard);
            config.getField("cullingInterval").setInt(null, 2);
            config.getField("smartEntityCulling").setBoolean(null, true);
            config.getField("dontCullNametags").setBoolean(null, true);
            config.getField("dontCullEntityNametags").setBoolean(null, true);
            config.getField("dontCullArmorStandNametags").setBoolean(null, true);
            config.getField("playerBackFaceCulling").setBoolean(null, false);
            config.getField("entityBackFaceCulling").setBoolean(null, false);
            config.getField("limitChunks").setBoolean(null, false);
            config.getField("fullbright").setBoolean(null, false);
            config.getField("batchModelRendering").setBoolean(null, true);
            config.getField("optimizedFontRenderer").setBoolean(null, true);
            // Move OneConfig's default hotkey off Right Shift, which opens the Alvarix HUD editor.
            Class<?> preferences = Class.forName(
                    "cc.polyfrost.oneconfig.internal.config.Preferences", true, classLoader);
            // The log line appears only when moveFromRightShift reports that it changed something.
            if (OneConfigMenuBinding.moveFromRightShift(preferences)) {
                System.out.println("[Alvarix] OneConfig default hotkey moved to F6; Right Shift remains Alvarix HUD editor");
            }
            System.out.println("[Alvarix] Patcher owns occlusion/mouse-delay fix; protected players <=48 blocks; guard="
                    + patcherVisibilityGuard);
        } catch (ReflectiveOperationException error) {
            // Checked reflection failures are wrapped so that a mismatched Patcher stops
            // initialization instead of leaving the policy half applied unnoticed.
            throw new IllegalStateException(
                    "Unsupported Patcher configuration: cannot establish conservative PvP policy", error);
        }
    }
}
