// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.renderer.WorldRenderer, written from 002_forge's callers.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import net.minecraft.client.renderer.vertex.VertexFormat;
import org.lwjgl.opengl.GL11;

public class WorldRenderer {
    private final List<float[]> vertices = new ArrayList<>();
    private int drawMode;
    private VertexFormat format;
    private float[] current = new float[12];

    public void func_181668_a(int mode, VertexFormat format) {
        drawMode = mode;
        this.format = format;
        vertices.clear();
        current = new float[] {0, 0, 0, 0, 0, 1, 1, 1, 1, 0, 0, 1};
    }

    public WorldRenderer func_181662_b(double x, double y, double z) {
        current[0] = (float) x;
        current[1] = (float) y;
        current[2] = (float) z;
        return this;
    }

    public WorldRenderer func_181673_a(double u, double v) {
        current[3] = (float) u;
        current[4] = (float) v;
        return this;
    }

    public WorldRenderer func_181669_b(int red, int green, int blue, int alpha) {
        return func_181666_a(red / 255.0F, green / 255.0F, blue / 255.0F, alpha / 255.0F);
    }

    public WorldRenderer func_181666_a(float red, float green, float blue, float alpha) {
        current[5] = red;
        current[6] = green;
        current[7] = blue;
        current[8] = alpha;
        return this;
    }

    public WorldRenderer func_181663_c(float x, float y, float z) {
        current[9] = x;
        current[10] = y;
        current[11] = z;
        return this;
    }

    public void func_181675_d() { vertices.add(current.clone()); }

    /** Orders the quads back to front as seen from the given point. */
    public void func_181674_a(float x, float y, float z) {
        List<float[][]> quads = new ArrayList<>();
        for (int i = 0; i + 3 < vertices.size(); i += 4)
            quads.add(new float[][] {vertices.get(i), vertices.get(i + 1), vertices.get(i + 2), vertices.get(i + 3)});
        quads.sort((a, b) -> Float.compare(distance(b, x, y, z), distance(a, x, y, z)));
        vertices.clear();
        for (float[][] quad : quads) vertices.addAll(Arrays.asList(quad));
    }

    private static float distance(float[][] quad, float x, float y, float z) {
        float cx = 0, cy = 0, cz = 0;
        for (float[] v : quad) { cx += v[0] / 4; cy += v[1] / 4; cz += v[2] / 4; }
        return (cx - x) * (cx - x) + (cy - y) * (cy - y) + (cz - z) * (cz - z);
    }

    /** Draws the collected vertices in immediate mode. */
    void draw() {
        GL11.glBegin(drawMode);
        for (float[] v : vertices) {
            if (format.texture) GL11.glTexCoord2f(v[3], v[4]);
            if (format.color) GL11.glColor4f(v[5], v[6], v[7], v[8]);
            if (format.normal) GL11.glNormal3f(v[9], v[10], v[11]);
            GL11.glVertex3f(v[0], v[1], v[2]);
        }
        GL11.glEnd();
        vertices.clear();
    }
}
