// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.entity.AbstractClientPlayer, written from 002_forge's callers.
package net.minecraft.client.entity;

import java.awt.image.BufferedImage;
import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ThreadDownloadImageData;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;

public abstract class AbstractClientPlayer extends EntityPlayer {
    public AbstractClientPlayer(World world, GameProfile profile) { super(world, profile); }

    /** 64×64, opaque and clear in 2×2 squares: where the skin's second layer is solid shows. */
    private static final BufferedImage PLACEHOLDER = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
    static {
        for (int x = 0; x < 64; x++)
            for (int y = 0; y < 64; y++) PLACEHOLDER.setRGB(x, y, (x / 2 + y / 2) % 2 == 0 ? 0xFFFFFFFF : 0);
    }

    /** The skin kept under skins/<name>, a downloaded image whose place a plain placeholder takes, registered on first use. */
    public ResourceLocation func_110306_p() {
        ResourceLocation location = new ResourceLocation("skins/" + func_70005_c_());
        TextureManager textures = Minecraft.func_71410_x() == null ? null : Minecraft.func_71410_x().func_110434_K();
        if (textures != null && textures.func_110581_b(location) == null) textures.loadTexture(location, new ThreadDownloadImageData(PLACEHOLDER));
        return location;
    }

    /** "slim" for the skins whose UUID hash is odd, "default" otherwise. */
    public String func_175154_l() { return (func_110124_au().hashCode() & 1) == 1 ? "slim" : "default"; }
}
