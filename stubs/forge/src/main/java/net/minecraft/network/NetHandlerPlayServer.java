// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.network.NetHandlerPlayServer, written from 002_forge's callers.
package net.minecraft.network;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.play.client.C01PacketChatMessage;
import net.minecraft.network.play.client.C02PacketUseEntity;
import net.minecraft.network.play.client.C03PacketPlayer;
import net.minecraft.network.play.client.C08PacketPlayerBlockPlacement;
import net.minecraft.network.play.server.S02PacketChat;
import net.minecraft.network.play.server.S06PacketUpdateHealth;
import net.minecraft.network.play.server.S08PacketPlayerPosLook;
import net.minecraft.network.play.server.S12PacketEntityVelocity;
import net.minecraft.network.play.server.S14PacketEntity;
import net.minecraft.network.play.server.S19PacketEntityStatus;
import net.minecraft.network.play.server.S23PacketBlockChange;
import net.minecraft.util.BlockPos;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.EnumFacing;

public class NetHandlerPlayServer {
    private final EntityPlayerMP player;
    private NetworkManager netManager;
    private final List<Walker> walkers = new ArrayList<>();
    /** The entity that the player last attacked, and the ticks until it hits back. */
    private Entity attacker;
    private int hitBackTicks;

    public NetHandlerPlayServer(EntityPlayerMP player) { this.player = player; }

    /** The server's end of the client's connection: it takes the client's packets and first tells it the player's health. */
    public NetHandlerPlayServer(EntityPlayerMP player, NetworkManager client) {
        this(player);
        netManager = new NetworkManager(true);
        netManager.connectTo(client);
        netManager.setNetHandler(this);
        sendPacket(new S06PacketUpdateHealth(player.func_110143_aJ()));
    }

    /** The other player walks the path, x,z;x,z;..., and back to where it stood, round and round. */
    public void walk(Entity other, String path) {
        List<double[]> points = new ArrayList<>();
        for (String point : path.split(";")) {
            String[] xz = point.split(",");
            points.add(new double[] {Double.parseDouble(xz[0].trim()), Double.parseDouble(xz[1].trim())});
        }
        points.add(new double[] {other.field_70165_t, other.field_70161_v});
        walkers.add(new Walker(other.func_145782_y(), other.field_70165_t, other.field_70161_v, points));
    }

    /** One server tick: each walking player takes a step, and the client is told of it. */
    public void tick() {
        for (Walker walker : walkers) sendPacket(walker.step());
    }

    /** A player the server walks along its path at walking pace; what it sent is kept in 32nds of a block, so the client's sum of steps meets the path. */
    private static final class Walker {
        private final int entityId;
        private final List<double[]> points;
        private double x;
        private double z;
        private long sentX;
        private long sentZ;
        private int next;

        Walker(int entityId, double x, double z, List<double[]> points) {
            this.entityId = entityId;
            this.x = x;
            this.z = z;
            this.points = points;
            sentX = Math.round(x * 32.0D);
            sentZ = Math.round(z * 32.0D);
        }

        S14PacketEntity step() {
            double[] target = points.get(next);
            double dx = target[0] - x, dz = target[1] - z, distance = Math.sqrt(dx * dx + dz * dz), pace = 0.216D;
            float yaw = distance > 0.0D ? (float) Math.toDegrees(Math.atan2(-dx, dz)) : 0.0F;
            if (distance <= pace) {
                x = target[0];
                z = target[1];
                next = (next + 1) % points.size();
            } else {
                x += dx / distance * pace;
                z += dz / distance * pace;
            }
            long encodedX = Math.round(x * 32.0D), encodedZ = Math.round(z * 32.0D);
            S14PacketEntity packet = new S14PacketEntity(entityId, (byte) (encodedX - sentX), (byte) 0, (byte) (encodedZ - sentZ), yaw, 0.0F, true);
            sentX = encodedX;
            sentZ = encodedZ;
            return packet;
        }
    }

    public void sendPacket(Packet packet) {
        if (netManager != null) netManager.func_179290_a(packet);
    }

    /** Teleports the player, and tells the client where it now is. */
    public void func_147364_a(double x, double y, double z, float yaw, float pitch) {
        player.func_70107_b(x, y, z);
        player.field_70177_z = yaw;
        player.field_70125_A = pitch;
        sendPacket(new S08PacketPlayerPosLook(x, y, z, yaw, pitch, java.util.EnumSet.noneOf(S08PacketPlayerPosLook.EnumFlags.class)));
    }

    /** The player's movement, a packet a tick; the tick also brings a pending hit back: the player is hurt for one point. */
    public void processPlayer(C03PacketPlayer packet) {
        if (packet.func_149466_j()) player.func_70107_b(packet.func_149464_c(), packet.func_149467_d(), packet.func_149472_e());
        if (packet.func_149463_k()) {
            player.field_70177_z = packet.func_149462_g();
            player.field_70125_A = packet.func_149470_h();
        }
        if (hitBackTicks > 0 && --hitBackTicks == 0 && !attacker.field_70128_L && attacker.func_70068_e(player) < 16.0D) {
            player.health -= 1.0F;
            sendPacket(new S19PacketEntityStatus(player, (byte) 2));
            sendPacket(new S06PacketUpdateHealth(player.func_110143_aJ()));
        }
    }

    /** A chat line goes back to the player as the server's chat, with the sender's name. */
    public void processChatMessage(C01PacketChatMessage packet) {
        sendPacket(new S02PacketChat(new ChatComponentText("<" + player.func_70005_c_() + "> " + packet.getMessage()), (byte) 0));
    }

    /** An attacked living entity is hurt and knocked back along the player's look; ten ticks later it hits back if the player is within its reach. */
    public void processUseEntity(C02PacketUseEntity packet) {
        Entity target = packet.func_149564_a(player.field_70170_p);
        if (packet.func_149565_c() != C02PacketUseEntity.Action.ATTACK || !(target instanceof EntityLivingBase)) return;
        attacker = target;
        hitBackTicks = 10;
        sendPacket(new S19PacketEntityStatus(target, (byte) 2));
        double yaw = Math.toRadians(player.field_70177_z);
        sendPacket(new S12PacketEntityVelocity(target.func_145782_y(), -Math.sin(yaw) * 0.4D, 0.4D, Math.cos(yaw) * 0.4D));
    }

    /** The block on the clicked side is sent back as the world now has it. */
    public void processPlayerBlockPlacement(C08PacketPlayerBlockPlacement packet) {
        BlockPos placed = packet.func_179724_a().func_177972_a(EnumFacing.values()[packet.func_149568_f()]);
        sendPacket(new S23PacketBlockChange(placed, player.field_70170_p.func_180495_p(placed)));
    }
}
