// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.world.GameRules, written from 002_forge's callers.
package net.minecraft.world;

import java.util.HashMap;
import java.util.Map;

public class GameRules {
    private final Map<String, String> rules = new HashMap<>();

    public void func_82764_b(String key, String value) { rules.put(key, value); }

    public String getString(String key) { return rules.get(key); }
}
