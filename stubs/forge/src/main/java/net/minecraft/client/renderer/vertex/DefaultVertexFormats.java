// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.renderer.vertex.DefaultVertexFormats, written from 002_forge's callers.
package net.minecraft.client.renderer.vertex;

public final class DefaultVertexFormats {
    public static final VertexFormat field_181705_e = new VertexFormat(false, false, false);
    public static final VertexFormat field_181706_f = new VertexFormat(false, true, false);
    public static final VertexFormat field_181707_g = new VertexFormat(true, false, false);
    public static final VertexFormat field_181709_i = new VertexFormat(true, true, false);
    public static final VertexFormat field_181710_j = new VertexFormat(true, false, true);

    private DefaultVertexFormats() {}
}
