// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.entity.player.PlayerCapabilities, written from 002_forge's callers.
package net.minecraft.entity.player;

public class PlayerCapabilities {
    private float flySpeed = 0.05F;

    public float func_75093_a() { return flySpeed; }

    public void func_75092_a(float speed) { flySpeed = speed; }
}
