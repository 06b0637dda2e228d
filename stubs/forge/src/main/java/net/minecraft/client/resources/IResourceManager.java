// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.resources.IResourceManager, written from 002_forge's callers.
package net.minecraft.client.resources;

public interface IResourceManager {}
