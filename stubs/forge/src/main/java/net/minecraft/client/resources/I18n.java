// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.resources.I18n, written from 002_forge's callers.
package net.minecraft.client.resources;

import java.util.HashMap;
import java.util.Map;

public final class I18n {
    private static final Map<String, String> TRANSLATIONS = new HashMap<>();

    private I18n() {}

    /** The key's text with the arguments filled in; an unknown key stands for itself. */
    public static String func_135052_a(String key, Object... args) {
        return String.format(TRANSLATIONS.getOrDefault(key, key), args);
    }
}
