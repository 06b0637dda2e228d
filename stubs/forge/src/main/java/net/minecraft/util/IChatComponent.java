// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.util.IChatComponent, written from 002_forge's callers.
package net.minecraft.util;

import java.util.List;

public interface IChatComponent {
    ChatStyle func_150256_b();

    List<IChatComponent> func_150253_a();

    IChatComponent func_150257_a(IChatComponent sibling);
}
