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

    /** Ints per vertex: the position's three floats, then the texture's two, the colour and the normal where present. */
    public int getIntegerSize() { return 3 + (texture ? 2 : 0) + (color ? 1 : 0) + (normal ? 1 : 0); }
}
