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
    protected int particleAge;
    protected int particleMaxAge = 12 + (int) (Math.random() * 8);
    private final EnumParticleTypes type;

    /** A critical hit's spark is pale yellow, an enchanted one's blue. */
    public EntityFX(World world, EnumParticleTypes type, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        super(world);
        this.type = type;
        func_70107_b(x, y, z);
        field_70142_S = x;
        field_70137_T = y;
        field_70136_U = z;
        // The speeds are set exactly as given here, where Minecraft's EntityFX adds a random
        // spread to them and also randomises the colour, size and lifespan.
        func_70016_h(xSpeed, ySpeed, zSpeed);
        if (type == EnumParticleTypes.CRIT_MAGIC) func_70538_b(0.27F, 0.72F, 0.9F);
        else func_70538_b(0.9F, 0.85F, 0.6F);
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

    /** One tick: the spark drifts, slowing and sinking, and dies of age. */
    public void func_70071_h_() {
        field_70142_S = field_70165_t;
        field_70137_T = field_70163_u;
        field_70136_U = field_70161_v;
        if (particleAge++ >= particleMaxAge) field_70128_L = true;
        func_70107_b(field_70165_t + field_70159_w, field_70163_u + field_70181_x, field_70161_v + field_70179_y);
        func_70016_h(field_70159_w * 0.7D, field_70181_x * 0.7D - 0.02D, field_70179_y * 0.7D);
    }
}
