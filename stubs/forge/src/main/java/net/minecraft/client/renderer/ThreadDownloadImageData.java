// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.renderer.ThreadDownloadImageData, written from 002_forge's callers.
package net.minecraft.client.renderer;

import java.awt.image.BufferedImage;
import net.minecraft.client.renderer.texture.AbstractTexture;

public class ThreadDownloadImageData extends AbstractTexture {
    private BufferedImage bufferedImage;

    public ThreadDownloadImageData(BufferedImage image) { bufferedImage = image; }
}
