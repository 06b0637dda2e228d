// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.gui.ScaledResolution, written from 002_forge's callers.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class ScaledResolution {
    private final double scaledWidthD;
    private final double scaledHeightD;
    private final int scaledWidth;
    private final int scaledHeight;
    private int scaleFactor = 1;

    public ScaledResolution(Minecraft minecraft) {
        int width = minecraft.field_71443_c;
        int height = minecraft.field_71440_d;
        int scale = minecraft.field_71474_y.field_74335_Z;
        if (scale == 0) scale = 1000;
        while (scaleFactor < scale && width / (scaleFactor + 1) >= 320 && height / (scaleFactor + 1) >= 240) ++scaleFactor;
        scaledWidthD = (double) width / scaleFactor;
        scaledHeightD = (double) height / scaleFactor;
        scaledWidth = (int) Math.ceil(scaledWidthD);
        scaledHeight = (int) Math.ceil(scaledHeightD);
    }

    public int func_78326_a() { return scaledWidth; }

    public int func_78328_b() { return scaledHeight; }

    public double func_78327_c() { return scaledWidthD; }

    public double func_78324_d() { return scaledHeightD; }

    public int func_78325_e() { return scaleFactor; }
}
