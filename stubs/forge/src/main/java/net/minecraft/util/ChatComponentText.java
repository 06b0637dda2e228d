// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.util.ChatComponentText, written from 002_forge's callers.
package net.minecraft.util;

import java.util.ArrayList;
import java.util.List;

public class ChatComponentText implements IChatComponent {
    private final String text;
    private final ChatStyle style = new ChatStyle();
    private final List<IChatComponent> siblings = new ArrayList<>();

    public ChatComponentText(String text) { this.text = text; }

    public String func_150265_g() { return text; }

    public ChatStyle func_150256_b() { return style; }

    public List<IChatComponent> func_150253_a() { return siblings; }

    public IChatComponent func_150257_a(IChatComponent sibling) {
        siblings.add(sibling);
        return this;
    }

    /**
     * Gives the text followed by each sibling's text, unlike Minecraft, whose toString prints a
     * TextComponent{...} debug form.
     */
    @Override
    public String toString() {
        StringBuilder all = new StringBuilder(text);
        for (IChatComponent sibling : siblings) all.append(sibling);
        return all.toString();
    }
}
