// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.renderer.entity.RenderPlayer, written from 002_forge's callers.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.client.model.ModelPlayer;
import net.minecraft.client.renderer.entity.layers.LayerArrow;
import net.minecraft.client.renderer.entity.layers.LayerBipedArmor;

public class RenderPlayer extends RendererLivingEntity<AbstractClientPlayer> {
    public RenderPlayer(RenderManager manager, boolean slim) {
        super(manager, new ModelPlayer(slim));
        // Minecraft also adds held-item, cape, custom-head and other layers.
        func_177094_a(new LayerBipedArmor());
        func_177094_a(new LayerArrow());
    }

    public ModelPlayer getMainModel() { return (ModelPlayer) mainModel; }

    @Override
    public void func_76986_a(AbstractClientPlayer entity, double x, double y, double z, float yaw, float partialTicks) {
        getMainModel().field_78117_n = entity.func_70093_af();
        super.func_76986_a(entity, x, y, z, yaw, partialTicks);
    }

    @Override
    protected void func_77039_a(AbstractClientPlayer entity, double x, double y, double z) {
        super.func_77039_a(entity, x, y, z);
    }

    public void func_177138_b(AbstractClientPlayer player) { getMainModel().field_178723_h.func_78785_a(0.0625F); }

    public void func_177139_c(AbstractClientPlayer player) { getMainModel().field_178724_i.func_78785_a(0.0625F); }
}
