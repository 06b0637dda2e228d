// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.resources.DefaultPlayerSkin, written from 002_forge's callers.
package net.minecraft.client.resources;

import java.util.UUID;
import net.minecraft.util.ResourceLocation;

public final class DefaultPlayerSkin {
    private DefaultPlayerSkin() {}

    public static ResourceLocation func_177334_a(UUID id) {
        return new ResourceLocation((id.hashCode() & 1) == 1 ? "textures/entity/alex.png" : "textures/entity/steve.png");
    }
}
