// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.network.NetworkPlayerInfo, written from 002_forge's callers.
package net.minecraft.client.network;

import com.mojang.authlib.GameProfile;

public class NetworkPlayerInfo {
    private final GameProfile gameProfile;
    private int responseTime;

    public NetworkPlayerInfo(GameProfile profile, int responseTime) {
        gameProfile = profile;
        this.responseTime = responseTime;
    }

    public GameProfile func_178845_a() { return gameProfile; }

    public int func_178853_c() { return responseTime; }
}
