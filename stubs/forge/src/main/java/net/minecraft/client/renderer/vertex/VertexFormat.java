// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.renderer.vertex.VertexFormat, written from 002_forge's callers.
package net.minecraft.client.renderer.vertex;

public class VertexFormat {
    public final boolean texture;
    public final boolean color;
    public final boolean normal;

    public VertexFormat(boolean texture, boolean color, boolean normal) {
        this.texture = texture;
        this.color = color;
        this.normal = normal;
    }

    /** Bytes per vertex: position, then texture, colour and normal where present. */
    public int vertexSize() { return 12 + (texture ? 8 : 0) + (color ? 4 : 0) + (normal ? 4 : 0); }
}
