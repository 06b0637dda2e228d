// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.nbt.NBTTagCompound, written from 002_forge's callers.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class NBTTagCompound {
    private final Map<String, Object> values = new HashMap<>();

    public void func_74757_a(String key, boolean value) { values.put(key, value); }

    public boolean func_74767_n(String key) { return Boolean.TRUE.equals(values.get(key)); }
}
