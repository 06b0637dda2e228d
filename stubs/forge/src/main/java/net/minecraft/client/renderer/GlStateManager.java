// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.renderer.GlStateManager, written from 002_forge's callers.
package net.minecraft.client.renderer;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;

/**
 * Thin wrappers that pass each render-state, matrix, texture and clear request to one OpenGL call
 * through LWJGL. In this stub every call reaches OpenGL each time, unlike Minecraft's
 * GlStateManager, which caches state and skips calls that would not change it.
 */
public final class GlStateManager {
    private GlStateManager() {}

    public static void func_179147_l() { GL11.glEnable(GL11.GL_BLEND); }

    public static void func_179084_k() { GL11.glDisable(GL11.GL_BLEND); }

    public static void func_179120_a(int srcRgb, int dstRgb, int srcAlpha, int dstAlpha) {
        GL14.glBlendFuncSeparate(srcRgb, dstRgb, srcAlpha, dstAlpha);
    }

    public static void func_179090_x() { GL11.glDisable(GL11.GL_TEXTURE_2D); }

    public static void func_179098_w() { GL11.glEnable(GL11.GL_TEXTURE_2D); }

    public static void func_179131_c(float red, float green, float blue, float alpha) { GL11.glColor4f(red, green, blue, alpha); }

    public static void func_179094_E() { GL11.glPushMatrix(); }

    public static void func_179121_F() { GL11.glPopMatrix(); }

    public static void func_179109_b(float x, float y, float z) { GL11.glTranslatef(x, y, z); }

    public static void func_179137_b(double x, double y, double z) { GL11.glTranslated(x, y, z); }

    public static void func_179152_a(float x, float y, float z) { GL11.glScalef(x, y, z); }

    public static void func_179114_b(float angle, float x, float y, float z) { GL11.glRotatef(angle, x, y, z); }

    public static void func_179097_i() { GL11.glDisable(GL11.GL_DEPTH_TEST); }

    public static void func_179126_j() { GL11.glEnable(GL11.GL_DEPTH_TEST); }

    public static void func_179132_a(boolean flag) { GL11.glDepthMask(flag); }

    public static void func_179140_f() { GL11.glDisable(GL11.GL_LIGHTING); }

    public static void func_179145_e() { GL11.glEnable(GL11.GL_LIGHTING); }

    public static void func_179118_c() { GL11.glDisable(GL11.GL_ALPHA_TEST); }

    public static void func_179141_d() { GL11.glEnable(GL11.GL_ALPHA_TEST); }

    public static void func_179129_p() { GL11.glDisable(GL11.GL_CULL_FACE); }

    public static void func_179089_o() { GL11.glEnable(GL11.GL_CULL_FACE); }

    public static void func_179144_i(int texture) { GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture); }

    public static void func_179128_n(int mode) { GL11.glMatrixMode(mode); }

    public static void func_179096_D() { GL11.glLoadIdentity(); }

    public static void func_179130_a(double left, double right, double bottom, double top, double zNear, double zFar) {
        GL11.glOrtho(left, right, bottom, top, zNear, zFar);
    }

    public static void func_179082_a(float red, float green, float blue, float alpha) { GL11.glClearColor(red, green, blue, alpha); }

    public static void func_179086_m(int mask) { GL11.glClear(mask); }
}
