// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.renderer.texture.ITextureObject, written from 002_forge's callers.
package net.minecraft.client.renderer.texture;

public interface ITextureObject {
    int func_110552_b();
}
