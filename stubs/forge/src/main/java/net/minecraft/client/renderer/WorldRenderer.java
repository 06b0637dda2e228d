// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.renderer.WorldRenderer, written from 002_forge's callers.
package net.minecraft.client.renderer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Comparator;
import net.minecraft.client.renderer.vertex.VertexFormat;
import org.lwjgl.opengl.GL11;

/**
 * Vertices in a buffer, each one the format's ints: the position as three floats, then the
 * texture as two floats, the colour as an int of RGBA bytes and the normal where the format has
 * them.
 */
public class WorldRenderer {
    private ByteBuffer byteBuffer;
    private IntBuffer rawIntBuffer;
    private FloatBuffer rawFloatBuffer;
    private int vertexCount;
    private int drawMode;
    private VertexFormat vertexFormat;
    private float x, y, z, u, v;
    private int color = -1, normal;

    public WorldRenderer(int ints) { grow(ints); }

    private void grow(int ints) {
        ByteBuffer bigger = ByteBuffer.allocateDirect(ints * 4).order(ByteOrder.nativeOrder());
        if (byteBuffer != null) {
            byteBuffer.position(0).limit(byteBuffer.capacity());
            bigger.put(byteBuffer).clear();
        }
        byteBuffer = bigger;
        rawIntBuffer = byteBuffer.asIntBuffer();
        rawFloatBuffer = byteBuffer.asFloatBuffer();
    }

    public void func_181668_a(int mode, VertexFormat format) {
        drawMode = mode;
        vertexFormat = format;
        vertexCount = 0;
        color = -1;
    }

    public WorldRenderer func_181662_b(double x, double y, double z) {
        this.x = (float) x;
        this.y = (float) y;
        this.z = (float) z;
        return this;
    }

    public WorldRenderer func_181673_a(double u, double v) {
        this.u = (float) u;
        this.v = (float) v;
        return this;
    }

    public WorldRenderer func_181669_b(int red, int green, int blue, int alpha) {
        color = (alpha & 255) << 24 | (blue & 255) << 16 | (green & 255) << 8 | red & 255;
        return this;
    }

    public WorldRenderer func_181666_a(float red, float green, float blue, float alpha) {
        return func_181669_b((int) (red * 255.0F), (int) (green * 255.0F), (int) (blue * 255.0F), (int) (alpha * 255.0F));
    }

    public WorldRenderer func_181663_c(float x, float y, float z) {
        normal = ((byte) (z * 127.0F) & 255) << 16 | ((byte) (y * 127.0F) & 255) << 8 | (byte) (x * 127.0F) & 255;
        return this;
    }

    /** Writes the vertex that the calls since the last one described. */
    public void func_181675_d() {
        int ints = vertexFormat.getIntegerSize(), at = vertexCount * ints;
        if (at + ints > rawIntBuffer.capacity()) grow(rawIntBuffer.capacity() * 2 + ints);
        rawFloatBuffer.put(at, x).put(at + 1, y).put(at + 2, z);
        at += 3;
        if (vertexFormat.texture) {
            rawFloatBuffer.put(at, u).put(at + 1, v);
            at += 2;
        }
        if (vertexFormat.color) rawIntBuffer.put(at++, color);
        if (vertexFormat.normal) rawIntBuffer.put(at, normal);
        vertexCount++;
    }

    /** A solid box between the two corners in one ARGB colour, its sides shaded apart; the format holds positions and colours. */
    public void box(double x1, double y1, double z1, double x2, double y2, double z2, int argb) {
        double[][] faces = {{x1, y2, z1, x1, y2, z2, x2, y2, z2, x2, y2, z1}, {x1, y1, z1, x2, y1, z1, x2, y1, z2, x1, y1, z2},
                {x1, y1, z1, x1, y2, z1, x2, y2, z1, x2, y1, z1}, {x1, y1, z2, x2, y1, z2, x2, y2, z2, x1, y2, z2},
                {x1, y1, z1, x1, y1, z2, x1, y2, z2, x1, y2, z1}, {x2, y1, z1, x2, y2, z1, x2, y2, z2, x2, y1, z2}};
        float[] shades = {1.0F, 0.5F, 0.8F, 0.8F, 0.6F, 0.6F};
        for (int face = 0; face < 6; face++) {
            for (int corner = 0; corner < 12; corner += 3) {
                func_181662_b(faces[face][corner], faces[face][corner + 1], faces[face][corner + 2]);
                func_181669_b((int) ((argb >> 16 & 255) * shades[face]), (int) ((argb >> 8 & 255) * shades[face]), (int) ((argb & 255) * shades[face]), argb >>> 24);
                func_181675_d();
            }
        }
    }

    /**
     * Orders the quads back to front as seen from the given point: each quad's distance, the
     * quad numbers sorted by it, and the quads moved into that order cycle by cycle.
     */
    public void func_181674_a(float x, float y, float z) {
        int quads = vertexCount / 4;
        int vertexInts = vertexFormat.getIntegerSize();
        int quadInts = vertexInts * 4;
        final float[] distances = new float[quads];
        for (int quad = 0; quad < quads; quad++) distances[quad] = distanceSq(rawFloatBuffer, x, y, z, vertexInts, quad * quadInts);
        Integer[] order = new Integer[quads];
        for (int quad = 0; quad < order.length; quad++) order[quad] = quad;
        Arrays.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer first, Integer second) { return Float.compare(distances[second], distances[first]); }
        });
        BitSet placed = new BitSet();
        int[] saved = new int[quadInts];
        for (int start = 0; (start = placed.nextClearBit(start)) < order.length; start++) {
            if (order[start] == start) continue;
            // The quad at the cycle's start is kept aside; each place then takes the quad its order names.
            rawIntBuffer.limit((start + 1) * quadInts).position(start * quadInts);
            rawIntBuffer.get(saved);
            int target = start;
            for (int source = order[start]; source != start; source = order[source]) {
                IntBuffer from = rawIntBuffer.duplicate();
                from.limit((source + 1) * quadInts).position(source * quadInts);
                rawIntBuffer.limit((target + 1) * quadInts).position(target * quadInts);
                rawIntBuffer.put(from);
                placed.set(target);
                target = source;
            }
            rawIntBuffer.limit((target + 1) * quadInts).position(target * quadInts);
            rawIntBuffer.put(saved);
            placed.set(target);
        }
        rawIntBuffer.clear();
    }

    /** The squared distance from the point to the middle of the quad whose first vertex starts at the offset. */
    private static float distanceSq(FloatBuffer buffer, float x, float y, float z, int vertexInts, int offset) {
        float middleX = 0.0F, middleY = 0.0F, middleZ = 0.0F;
        for (int vertex = 0; vertex < 4; vertex++) {
            middleX += buffer.get(offset + vertex * vertexInts) / 4.0F;
            middleY += buffer.get(offset + vertex * vertexInts + 1) / 4.0F;
            middleZ += buffer.get(offset + vertex * vertexInts + 2) / 4.0F;
        }
        return (middleX - x) * (middleX - x) + (middleY - y) * (middleY - y) + (middleZ - z) * (middleZ - z);
    }

    /** Draws the vertices in immediate mode, a format without texture untextured; they stay until the next begin. */
    void draw() {
        int ints = vertexFormat.getIntegerSize();
        boolean untextured = !vertexFormat.texture && GL11.glIsEnabled(GL11.GL_TEXTURE_2D);
        if (untextured) GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glBegin(drawMode);
        for (int vertex = 0; vertex < vertexCount; vertex++) {
            int at = vertex * ints + 3;
            if (vertexFormat.texture) {
                GL11.glTexCoord2f(rawFloatBuffer.get(at), rawFloatBuffer.get(at + 1));
                at += 2;
            }
            if (vertexFormat.color) {
                int rgba = rawIntBuffer.get(at++);
                GL11.glColor4ub((byte) rgba, (byte) (rgba >> 8), (byte) (rgba >> 16), (byte) (rgba >> 24));
            }
            if (vertexFormat.normal) {
                int packed = rawIntBuffer.get(at);
                GL11.glNormal3b((byte) packed, (byte) (packed >> 8), (byte) (packed >> 16));
            }
            GL11.glVertex3f(rawFloatBuffer.get(vertex * ints), rawFloatBuffer.get(vertex * ints + 1), rawFloatBuffer.get(vertex * ints + 2));
        }
        GL11.glEnd();
        if (untextured) GL11.glEnable(GL11.GL_TEXTURE_2D);
    }
}
