// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.entity.Entity, written from 002_forge's callers.
package net.minecraft.entity;

import java.util.Set;
import java.util.UUID;
import net.minecraft.command.ICommandSender;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.IChatComponent;
import net.minecraft.util.MathHelper;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;

public abstract class Entity implements ICommandSender {
    private static int nextEntityId;
    public double field_70165_t;
    public double field_70163_u;
    public double field_70161_v;
    public double field_70169_q;
    public double field_70167_r;
    public double field_70166_s;
    public double field_70142_S;
    public double field_70137_T;
    public double field_70136_U;
    public double field_70159_w;
    public double field_70181_x;
    public double field_70179_y;
    public float field_70177_z;
    public float field_70125_A;
    public float field_70126_B;
    public float field_70127_C;
    public boolean field_70122_E;
    public boolean field_70123_F;
    public boolean field_70124_G;
    public boolean field_70128_L;
    public float field_70130_N = 0.6F;
    public float field_70131_O = 1.8F;
    public float field_70143_R;
    public int field_70173_aa;
    public World field_70170_p;
    /** Set by the world that adds the entity with a given id. */
    public int entityId = nextEntityId++;
    private UUID uniqueId = UUID.randomUUID();
    private AxisAlignedBB boundingBox = new AxisAlignedBB(0, 0, 0, 0, 0, 0);
    private String customName = "";
    private boolean alwaysRenderNameTag;
    public boolean invisible;
    /** Ticks the entity still burns. */
    public int fire;
    private boolean sneaking;
    private boolean sprinting;
    public Entity ridingEntity;
    private NBTTagCompound entityData;

    public Entity(World world) {
        field_70170_p = world;
        func_70107_b(0, 0, 0);
    }

    public int func_145782_y() { return entityId; }

    public UUID func_110124_au() { return uniqueId; }

    public void func_70107_b(double x, double y, double z) {
        field_70165_t = x;
        field_70163_u = y;
        field_70161_v = z;
        float half = field_70130_N / 2.0F;
        boundingBox = new AxisAlignedBB(x - half, y, z - half, x + half, y + field_70131_O, z + half);
    }

    /** One tick of the entity: where it was the tick before is kept. */
    public void func_70071_h_() {
        // Only the last positions and the tick count change here; Minecraft's update also counts
        // the fire ticks down, which this stub never does.
        field_70169_q = field_70142_S = field_70165_t;
        field_70167_r = field_70137_T = field_70163_u;
        field_70166_s = field_70136_U = field_70161_v;
        field_70173_aa++;
    }

    public AxisAlignedBB func_174813_aQ() { return boundingBox; }

    public void func_70016_h(double x, double y, double z) {
        field_70159_w = x;
        field_70181_x = y;
        field_70179_y = z;
    }

    public void func_70082_c(float yaw, float pitch) {
        float oldPitch = field_70125_A;
        float oldYaw = field_70177_z;
        field_70177_z = (float) (field_70177_z + yaw * 0.15D);
        field_70125_A = (float) (field_70125_A - pitch * 0.15D);
        field_70125_A = Math.max(-90.0F, Math.min(90.0F, field_70125_A));
        field_70127_C += field_70125_A - oldPitch;
        field_70126_B += field_70177_z - oldYaw;
    }

    public double func_70068_e(Entity other) {
        double x = field_70165_t - other.field_70165_t;
        double y = field_70163_u - other.field_70163_u;
        double z = field_70161_v - other.field_70161_v;
        return x * x + y * y + z * z;
    }

    public float func_70047_e() { return field_70131_O * 0.85F; }

    public Vec3 func_174824_e(float partialTicks) {
        double x = field_70169_q + (field_70165_t - field_70169_q) * partialTicks;
        double y = field_70167_r + (field_70163_u - field_70167_r) * partialTicks + func_70047_e();
        double z = field_70166_s + (field_70161_v - field_70166_s) * partialTicks;
        return new Vec3(x, y, z);
    }

    public Vec3 func_70676_i(float partialTicks) {
        float pitch = field_70127_C + (field_70125_A - field_70127_C) * partialTicks;
        float yaw = field_70126_B + (field_70177_z - field_70126_B) * partialTicks;
        float cosYaw = MathHelper.func_76134_b(-yaw * 0.017453292F - (float) Math.PI);
        float sinYaw = MathHelper.func_76126_a(-yaw * 0.017453292F - (float) Math.PI);
        float cosPitch = -MathHelper.func_76134_b(-pitch * 0.017453292F);
        float sinPitch = MathHelper.func_76126_a(-pitch * 0.017453292F);
        return new Vec3(sinYaw * cosPitch, sinPitch, cosYaw * cosPitch);
    }

    public MovingObjectPosition func_174822_a(double distance, float partialTicks) {
        Vec3 eyes = func_174824_e(partialTicks);
        Vec3 look = func_70676_i(partialTicks);
        Vec3 end = eyes.func_72441_c(look.field_72450_a * distance, look.field_72448_b * distance, look.field_72449_c * distance);
        return field_70170_p.func_147447_a(eyes, end, false, false, true);
    }

    public boolean func_82150_aj() { return invisible; }

    public boolean func_70093_af() { return sneaking; }

    public void func_70095_a(boolean sneaking) { this.sneaking = sneaking; }

    public boolean func_70051_ag() { return sprinting; }

    public void func_70031_b(boolean sprinting) { this.sprinting = sprinting; }

    public boolean func_70115_ae() { return ridingEntity != null; }

    /**
     * Only the fire ticks count here; Minecraft also checks fire immunity and, on the client, the
     * synced burning flag.
     */
    public boolean isBurning() { return fire > 0; }

    /**
     * Without a custom name this gives the Java class's simple name, where Minecraft gives the
     * entity type's translated name.
     */
    public String func_70005_c_() { return func_145818_k_() ? customName : getClass().getSimpleName(); }

    public void func_96094_a(String name) { customName = name; }

    public boolean func_145818_k_() { return !customName.isEmpty(); }

    public void func_174805_g(boolean always) { alwaysRenderNameTag = always; }

    /**
     * The entity is put there at once and increments and teleport are ignored; Minecraft also
     * wraps the angles at 360 and lifts the entity out of blocks, and living entities glide there
     * over that many ticks.
     */
    public void func_180426_a(double x, double y, double z, float yaw, float pitch, int increments, boolean teleport) {
        func_70107_b(x, y, z);
        field_70177_z = yaw;
        field_70125_A = pitch;
    }

    public void func_70062_b(int slot, ItemStack stack) {}

    public void func_145747_a(IChatComponent message) {}

    /** Forge: data kept with the entity for mods. */
    public NBTTagCompound getEntityData() {
        if (entityData == null) entityData = new NBTTagCompound();
        return entityData;
    }
}
