/*
 * Runs an optional shader-pack check driven by the alvarix.development.shader system property.
 * configure selects the named pack and calls uninit on net.optifine.shaders.Shaders through
 * reflection; verify later confirms the pack loaded and initialized and that OpenGL reports no
 * error. With the property unset, configure does nothing and verify reports OFF.
 */
package pro.alvarix.client.forge;

import java.nio.file.Files;

import net.minecraft.client.Minecraft;

import org.lwjgl.opengl.GL11;

final class ForgeShaderValidation {
    private static String requested = System.getProperty("alvarix.development.shader", "");

    static void configure() throws Exception {
        if (requested.isEmpty()) {
            return;
        }
        // Only a plain file name ending in .zip passes, so path separators are rejected, and it
        // must exist under the shaderpacks folder.
        if (!requested.matches("[a-zA-Z0-9_.-]+\\.zip")
                || !Files.isRegularFile(Minecraft.func_71410_x().field_71412_D.toPath().resolve("shaderpacks")
                                                .resolve(requested))) {
            throw new IllegalArgumentException("Shader test requires an existing local pack filename");
        }

        final Class<?> shaders = Class.forName("net.optifine.shaders.Shaders");
        shaders.getMethod("setShaderPack", String.class).invoke(null, requested);
        shaders.getMethod("uninit").invoke(null);
        System.out.println("[Alvarix Functional] Testing local shader pack " + requested);
    }

    static String verify() throws Exception {
        if (requested.isEmpty()) {
            return "OFF (Competitive normal)";
        }
        final Class<?> shaders = Class.forName("net.optifine.shaders.Shaders");
        final boolean loaded = shaders.getField("shaderPackLoaded").getBoolean(null)
                && shaders.getField("isShaderPackInitialized").getBoolean(null)
                && requested.equals(shaders.getMethod("getShaderPackName").invoke(null));
        if (!loaded) {
            throw new IllegalStateException("Shader pack did not initialize");
        }
        // Any nonzero glGetError result fails the check, and the code is included in the message.
        final int glError = GL11.glGetError();
        if (glError != 0) {
            throw new IllegalStateException("Shader functional GL error: " + glError);
        }
        return "PASS: " + requested + " loaded/initialized; GL_NO_ERROR";
    }
}
