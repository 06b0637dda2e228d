// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.util.EnumChatFormatting, written from 002_forge's callers.
package net.minecraft.util;

public enum EnumChatFormatting {
    BLACK('0'), DARK_BLUE('1'), DARK_GREEN('2'), DARK_AQUA('3'), DARK_RED('4'), DARK_PURPLE('5'), GOLD('6'),
    GRAY('7'), DARK_GRAY('8'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'), LIGHT_PURPLE('d'), YELLOW('e'),
    WHITE('f'), OBFUSCATED('k'), BOLD('l'), STRIKETHROUGH('m'), UNDERLINE('n'), ITALIC('o'), RESET('r');

    private final char code;

    EnumChatFormatting(char code) { this.code = code; }

    /** Colour index 0-15, or -1 for a style code. */
    public int func_175746_b() { return ordinal() < 16 ? ordinal() : -1; }

    public static String func_110646_a(String text) {
        return text == null ? null : text.replaceAll("(?i)\u00a7[0-9a-fk-or]", "");
    }

    @Override
    public String toString() { return "\u00a7" + code; }
}
