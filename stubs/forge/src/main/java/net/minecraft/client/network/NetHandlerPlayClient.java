// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.network.NetHandlerPlayClient, written from 002_forge's callers.
package net.minecraft.client.network;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.GuiDisconnected;
import net.minecraft.client.gui.GuiMainMenu;
import net.minecraft.client.gui.GuiMultiplayer;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.Packet;
import net.minecraft.network.PacketThreadUtil;
import net.minecraft.network.play.server.S02PacketChat;
import net.minecraft.network.play.server.S06PacketUpdateHealth;
import net.minecraft.network.play.server.S08PacketPlayerPosLook;
import net.minecraft.network.play.server.S12PacketEntityVelocity;
import net.minecraft.network.play.server.S14PacketEntity;
import net.minecraft.network.play.server.S19PacketEntityStatus;
import net.minecraft.network.play.server.S23PacketBlockChange;
import net.minecraft.util.IChatComponent;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.common.MinecraftForge;

public class NetHandlerPlayClient {
    private final Minecraft minecraft;
    private final NetworkManager netManager;
    private final Map<UUID, NetworkPlayerInfo> playerInfoMap = new LinkedHashMap<>();

    public NetHandlerPlayClient(Minecraft minecraft, NetworkManager manager) {
        this.minecraft = minecraft;
        netManager = manager;
        manager.setNetHandler(this);
    }

    /** Sends the packet to the server. */
    public void addToSendQueue(Packet packet) { netManager.func_179290_a(packet); }

    public NetworkManager func_147298_b() { return netManager; }

    public NetworkPlayerInfo func_175102_a(UUID id) { return playerInfoMap.get(id); }

    public Collection<NetworkPlayerInfo> func_175106_d() { return playerInfoMap.values(); }

    public void addPlayerInfo(NetworkPlayerInfo info) { playerInfoMap.put(info.func_178845_a().getId(), info); }

    /**
     * Only status 2 on a living entity has an effect here, and it only sets the hurt time to 10;
     * Minecraft passes every status to the entity's own status handler, which for a hurt also
     * plays the sound.
     */
    public void handleStatus(S19PacketEntityStatus packet) {
        PacketThreadUtil.onGameThread(packet, this, minecraft);
        Entity entity = packet.func_149161_a(minecraft.field_71441_e);
        if (entity instanceof EntityLivingBase && packet.func_149160_c() == 2) ((EntityLivingBase) entity).field_70737_aN = 10;
    }

    /**
     * Only the health is set here; Minecraft's handler also sets the player's food level and
     * saturation from the packet.
     */
    public void handleHealth(S06PacketUpdateHealth packet) {
        PacketThreadUtil.onGameThread(packet, this, minecraft);
        minecraft.field_71439_g.health = packet.func_149332_c();
    }

    public void func_147244_a(S12PacketEntityVelocity packet) {
        PacketThreadUtil.onGameThread(packet, this, minecraft);
        for (Entity entity : minecraft.field_71441_e.field_72996_f) {
            if (entity.func_145782_y() == packet.func_149412_c()) {
                entity.func_70016_h(packet.func_149411_d() / 8000.0D, packet.func_149410_e() / 8000.0D, packet.func_149409_f() / 8000.0D);
                return;
            }
        }
    }

    /** An entity's step: it goes there, no teleport, on the ground or not and with the look the server gives. */
    public void handleEntityMovement(S14PacketEntity packet) {
        PacketThreadUtil.onGameThread(packet, this, minecraft);
        Entity entity = packet.entity(minecraft.field_71441_e);
        if (entity == null) return;
        entity.field_70122_E = packet.onGround();
        entity.func_180426_a(entity.field_70165_t + packet.dx(), entity.field_70163_u + packet.dy(), entity.field_70161_v + packet.dz(),
                packet.yaw(), packet.pitch(), 3, false);
    }

    /** The server put the player here: each flagged coordinate is relative to where it stood, the others absolute. */
    public void func_147258_a(S08PacketPlayerPosLook packet) {
        PacketThreadUtil.onGameThread(packet, this, minecraft);
        EntityPlayerSP player = minecraft.field_71439_g;
        Set<S08PacketPlayerPosLook.EnumFlags> flags = packet.func_179834_f();
        double x = packet.func_148932_c() + (flags.contains(S08PacketPlayerPosLook.EnumFlags.X) ? player.field_70165_t : 0.0D);
        double y = packet.func_148928_d() + (flags.contains(S08PacketPlayerPosLook.EnumFlags.Y) ? player.field_70163_u : 0.0D);
        double z = packet.func_148933_e() + (flags.contains(S08PacketPlayerPosLook.EnumFlags.Z) ? player.field_70161_v : 0.0D);
        // Minecraft also sends a position-and-look packet back to confirm the teleport and zeroes
        // the motion on each absolute axis; neither happens here.
        player.func_70107_b(x, y, z);
        player.field_70169_q = player.field_70142_S = x;
        player.field_70167_r = player.field_70137_T = y;
        player.field_70166_s = player.field_70136_U = z;
        player.field_70177_z = packet.func_148931_f() + (flags.contains(S08PacketPlayerPosLook.EnumFlags.Y_ROT) ? player.field_70177_z : 0.0F);
        player.field_70125_A = packet.func_148930_g() + (flags.contains(S08PacketPlayerPosLook.EnumFlags.X_ROT) ? player.field_70125_A : 0.0F);
    }

    /** A chat line from the server reaches the chat as Forge's ClientChatReceivedEvent leaves it, unless a listener cancels it. */
    public void handleChat(S02PacketChat packet) {
        PacketThreadUtil.onGameThread(packet, this, minecraft);
        ClientChatReceivedEvent event = new ClientChatReceivedEvent(packet.getType(), packet.getChatComponent());
        // Every chat type goes into the chat here, where Minecraft shows type 2 above the hotbar
        // instead.
        if (!MinecraftForge.EVENT_BUS.post(event) && event.message != null) minecraft.field_71456_v.func_146158_b().func_146234_a(event.message, 0);
    }

    /** The connection is gone: the world is left for the disconnected screen, which leads back to the server list. */
    public void func_147231_a(IChatComponent reason) {
        minecraft.leaveWorld();
        minecraft.func_147108_a(new GuiDisconnected(new GuiMultiplayer(new GuiMainMenu()), "disconnect.lost", reason));
    }

    /** A block the server set: the world takes it. */
    public void handleBlockChange(S23PacketBlockChange packet) {
        PacketThreadUtil.onGameThread(packet, this, minecraft);
        minecraft.field_71441_e.func_180503_b(packet.func_179827_b(), packet.func_180728_a());
    }
}
