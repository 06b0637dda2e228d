// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.entity.EntityPlayerSP, written from 002_forge's callers.
package net.minecraft.client.entity;

import com.mojang.authlib.GameProfile;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.Entity;
import net.minecraft.init.Blocks;
import net.minecraft.network.play.client.C01PacketChatMessage;
import net.minecraft.network.play.client.C03PacketPlayer;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.World;

public class EntityPlayerSP extends AbstractClientPlayer {
    private final Minecraft minecraft;
    public float field_71086_bY;
    public float field_71080_cy;
    /** The place and look last sent to the server. */
    private double sentX, sentY, sentZ;
    private float sentYaw, sentPitch;

    public EntityPlayerSP(Minecraft minecraft, World world, GameProfile profile) {
        super(world, profile);
        this.minecraft = minecraft;
    }

    /** The chat line goes to the server. */
    public void func_71165_d(String message) {
        minecraft.func_147114_u().addToSendQueue(new C01PacketChatMessage(message));
    }

    @Override
    public void func_145747_a(IChatComponent message) {
        minecraft.field_71456_v.func_146158_b().func_146234_a(message, 0);
    }

    public void func_70636_d() {
        boolean sprintKey = minecraft.field_71474_y.field_151444_V.func_151470_d();
        if (sprintKey && field_70701_bs > 0.0F && !func_70093_af()) func_70031_b(true);
        if (func_70051_ag() && (field_70701_bs <= 0.0F || field_70123_F)) func_70031_b(false);
        if (minecraft.field_71474_y.field_151444_V.func_151470_d() && field_70701_bs > 0.0F) func_70031_b(true);
    }

    private boolean sneakKeyHeld;

    /**
     * One tick: the movement keys walk the player along its yaw at the sneaking, sprinting or
     * walking pace, which tires it, the hurt time runs down and the potion effects count down.
     */
    public void update() {
        field_70169_q = field_70142_S = field_70165_t;
        field_70167_r = field_70137_T = field_70163_u;
        field_70166_s = field_70136_U = field_70161_v;
        field_70701_bs = (held("key.forward") ? 1 : 0) - (held("key.back") ? 1 : 0);
        field_70702_br = (held("key.left") ? 1 : 0) - (held("key.right") ? 1 : 0);
        // Pressing Shift sneaks and letting it go stands up; between the two, a sneak that a mod set stands.
        if (held("key.sneak") != sneakKeyHeld) func_70095_a(sneakKeyHeld = !sneakKeyHeld);
        func_70636_d();
        // Blocks a tick.
        double speed = func_70093_af() ? 0.065D : func_70051_ag() ? 0.28D : 0.216D;
        double sin = Math.sin(Math.toRadians(field_70177_z)), cos = Math.cos(Math.toRadians(field_70177_z));
        func_70107_b(field_70165_t + (field_70702_br * cos - field_70701_bs * sin) * speed, field_70163_u,
                field_70161_v + (field_70701_bs * cos + field_70702_br * sin) * speed);
        // Walking tires a little, sprinting ten times as much a block.
        func_71024_bL().addExhaustion((float) Math.hypot(field_70165_t - field_70169_q, field_70161_v - field_70166_s) * (func_70051_ag() ? 0.1F : 0.01F));
        field_70173_aa++;
        if (field_70737_aN > 0) field_70737_aN--;
        // A fire block where the player stands sets it burning for eight seconds.
        IBlockState feet = field_70170_p.blockAt(field_70165_t, field_70163_u, field_70161_v);
        if (feet != null && feet.func_177230_c() == Blocks.fire) fire = 160;
        else if (fire > 0) fire--;
        effects.values().removeIf(effect -> !effect.func_76455_a(this));
        sendMovement();
    }

    /** The game ticks the local player through update(); the world's tick leaves it alone. */
    @Override
    public void func_70071_h_() {}

    /** Each tick the server is told where the player is and where it looks, and which of them changed. */
    private void sendMovement() {
        if (minecraft.func_147114_u() == null) return;
        boolean moving = field_70165_t != sentX || field_70163_u != sentY || field_70161_v != sentZ;
        boolean rotating = field_70177_z != sentYaw || field_70125_A != sentPitch;
        minecraft.func_147114_u().addToSendQueue(new C03PacketPlayer(field_70165_t, field_70163_u, field_70161_v, field_70177_z, field_70125_A, field_70122_E, moving, rotating));
        sentX = field_70165_t;
        sentY = field_70163_u;
        sentZ = field_70161_v;
        sentYaw = field_70177_z;
        sentPitch = field_70125_A;
    }

    private boolean held(String description) {
        for (KeyBinding binding : minecraft.field_71474_y.field_74324_K) {
            if (binding.func_151464_g().equals(description)) return binding.func_151470_d();
        }
        return false;
    }

    public void func_71009_b(Entity target) {
        minecraft.field_71452_i.func_178926_a(target, EnumParticleTypes.CRIT);
    }

    public void func_71047_c(Entity target) {
        minecraft.field_71452_i.func_178926_a(target, EnumParticleTypes.CRIT_MAGIC);
    }
}
