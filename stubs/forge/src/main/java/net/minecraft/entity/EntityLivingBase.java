// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.entity.EntityLivingBase, written from 002_forge's callers.
package net.minecraft.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.item.ItemStack;
import net.minecraft.potion.PotionEffect;
import net.minecraft.scoreboard.Team;
import net.minecraft.world.World;

public abstract class EntityLivingBase extends Entity {
    public int field_70737_aN;
    public int field_70725_aQ;
    public float field_70759_as;
    public float field_70758_at;
    public float field_70701_bs;
    public float field_70702_br;
    public float health = 20.0F;
    public final Map<String, PotionEffect> effects = new LinkedHashMap<>();
    protected final ItemStack[] equipment = new ItemStack[5];
    public boolean sleeping;

    public EntityLivingBase(World world) { super(world); }

    public float func_110143_aJ() { return health; }

    public Collection<PotionEffect> func_70651_bq() { return effects.values(); }

    public ItemStack func_70694_bm() { return equipment[0]; }

    @Override
    public void func_70062_b(int slot, ItemStack stack) { equipment[slot] = stack; }

    public boolean func_70608_bn() { return sleeping; }

    /** How far the arm swing has gone, 0 to 1, over six ticks. */
    public float swingProgress;
    public float prevSwingProgress;
    private int swingTicks;
    private boolean swinging;

    /** Starts the arm's swing, unless one is in its first half. */
    public void swingItem() {
        // The swing always lasts six ticks here, with no change for haste or fatigue and no
        // animation packet to watchers.
        if (!swinging || swingTicks >= 3 || swingTicks < 0) {
            swingTicks = -1;
            swinging = true;
        }
    }

    /** One tick of the swing. */
    public void updateArmSwingProgress() {
        prevSwingProgress = swingProgress;
        if (swinging && ++swingTicks >= 6) swinging = false;
        if (!swinging) swingTicks = 0;
        swingProgress = swingTicks / 6.0F;
    }

    public float func_70678_g(float partialTicks) {
        float delta = swingProgress - prevSwingProgress;
        if (delta < 0.0F) ++delta;
        return prevSwingProgress + delta * partialTicks;
    }

    public Team func_96124_cp() {
        // Players are looked up by UUID here too, where Minecraft's players look up their team by
        // name.
        return field_70170_p == null ? null : field_70170_p.func_96441_U().func_96509_i(func_110124_au().toString());
    }
}
