// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.entity.player.EntityPlayer, written from 002_forge's callers.
package net.minecraft.entity.player;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import com.mojang.authlib.GameProfile;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.EnumAction;
import net.minecraft.item.ItemStack;
import net.minecraft.stats.StatBase;
import net.minecraft.util.FoodStats;
import net.minecraft.world.World;

public abstract class EntityPlayer extends EntityLivingBase {
    public InventoryPlayer field_71071_by = new InventoryPlayer(this);
    public PlayerCapabilities field_71075_bZ = new PlayerCapabilities();
    private final GameProfile gameProfile;
    private final FoodStats foodStats = new FoodStats();
    /** The stack being used (eaten, blocked with, drawn), or null. */
    public ItemStack itemInUse;
    public boolean spectator;
    public final Set<StatBase> stats = new HashSet<>();

    public EntityPlayer(World world, GameProfile profile) {
        super(world);
        gameProfile = profile;
    }

    public GameProfile func_146103_bH() { return gameProfile; }

    @Override
    public UUID func_110124_au() { return gameProfile.getId(); }

    @Override
    public String func_70005_c_() { return gameProfile.getName(); }

    @Override
    public ItemStack func_70694_bm() {
        int slot = field_71071_by.field_70461_c;
        return slot >= 0 && slot < 9 ? field_71071_by.mainInventory[slot] : null;
    }

    @Override
    public void func_70062_b(int slot, ItemStack stack) {
        if (slot == 0) field_71071_by.func_70299_a(field_71071_by.field_70461_c, stack);
        else field_71071_by.field_70460_b[slot - 1] = stack;
    }

    public boolean func_71039_bw() { return itemInUse != null; }

    /** The eyes are lower while sneaking. */
    @Override
    public float func_70047_e() { return func_70093_af() ? 1.54F : 1.62F; }

    public boolean func_70632_aY() {
        return func_71039_bw() && itemInUse.func_77975_n() == EnumAction.BLOCK;
    }

    public FoodStats func_71024_bL() { return foodStats; }

    /**
     * Kept in a set here; Minecraft's base player class records nothing and leaves that to its
     * subclasses.
     */
    public void func_71029_a(StatBase stat) { stats.add(stat); }

    /**
     * A plain field here, unlike Minecraft, where this method is abstract and the server player
     * reads it from its game mode.
     */
    public boolean func_175149_v() { return spectator; }
}
