// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.particle.EntityFX, written from 002_forge's callers.
package net.minecraft.client.particle;

import net.minecraft.entity.Entity;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.world.World;

public class EntityFX extends Entity {
    protected float particleScale = 1.0F;
    protected float particleRed = 1.0F;
    protected float particleGreen = 1.0F;
    protected float particleBlue = 1.0F;
    protected float particleAlpha = 1.0F;
    private final EnumParticleTypes type;

    public EntityFX(World world, EnumParticleTypes type, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        super(world);
        this.type = type;
        func_70107_b(x, y, z);
        func_70016_h(xSpeed, ySpeed, zSpeed);
    }

    public EntityFX func_70541_f(float scale) {
        particleScale *= scale;
        return this;
    }

    public void func_70538_b(float red, float green, float blue) {
        particleRed = red;
        particleGreen = green;
        particleBlue = blue;
    }

    public void func_82338_g(float alpha) { particleAlpha = alpha; }
}
