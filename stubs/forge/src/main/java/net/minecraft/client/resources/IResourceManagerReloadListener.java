// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.resources.IResourceManagerReloadListener, written from 002_forge's callers.
package net.minecraft.client.resources;

public interface IResourceManagerReloadListener {
    void func_110549_a(IResourceManager manager);
}
