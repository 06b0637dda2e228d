/*
 * Shows one HUD line per armor slot with durability, an optional percentage and a stack count.
 * Every tenth client tick it asks the game to visit worn armor, which calls alvarix$acceptArmor
 * for each reported slot; a slot's line is rebuilt only when its numbers or the percentage toggle
 * changed. Slots left unreported are then reset to a placeholder, and each line change calls
 * markContentDirty so the HUD can re-measure.
 */
package pro.alvarix.client.modules;

import java.util.Arrays;

import pro.alvarix.client.api.ArmorDataSink;
import pro.alvarix.client.api.GameAccess;
import pro.alvarix.client.api.HudSink;
import pro.alvarix.client.core.event.ClientTickEvent;
import pro.alvarix.client.core.event.EventListeners;
import pro.alvarix.client.core.hud.HudModule;
import pro.alvarix.client.core.value.BooleanValue;

public final class ArmorStatusModule extends HudModule implements EventListeners.ClientTick, ArmorDataSink {
    /**
     * Names indexed by reported slot, 0 for boots through 3 for helmet.
     */
    private static final String[] SLOT = {"Boots", "Leggings", "Chestplate", "Helmet"};
    private final BooleanValue percentage = registerValue(new BooleanValue("percentage", "Porcentaje", true));
    private final String[] lines = {"Boots: --","Leggings: --","Chestplate: --","Helmet: --"};
    private final boolean[] present = new boolean[4];
    private final int[] lastRemaining = new int[4], lastMaximum = new int[4], lastCount = new int[4];
    private boolean lastPercentage = true, formattingChanged;
    private int ticks;

    public ArmorStatusModule() {
        super("armor-status", "Armor Status", "Armadura y durabilidad restante.", true, 32, 36);
        // Integer.MIN_VALUE in lastMaximum marks a slot showing the placeholder, so its next real
        // reading is formatted.
        Arrays.fill(lastMaximum, Integer.MIN_VALUE);
    }

    @Override public void onClientTick(ClientTickEvent event) {
        if (++ticks < 10) return; ticks = 0;
        // Set before the visit so a flipped percentage toggle forces every present slot to
        // reformat this pass; cleared again afterwards.
        formattingChanged = percentage.get() != lastPercentage;
        lastPercentage = percentage.get();
        Arrays.fill(present, false);
        event.game().alvarix$visitArmor(this);
        for (int i = 0; i < 4; i++) if (!present[i] && lastMaximum[i] != Integer.MIN_VALUE) {
            lastMaximum[i] = Integer.MIN_VALUE; lines[i] = SLOT[i] + ": --"; markContentDirty();
        }
        formattingChanged = false;
    }

    @Override public void alvarix$acceptArmor(int slot, String name, int remaining, int maximum, int count) {
        // Slots outside 0..3 are ignored so the fixed arrays are never indexed out of range.
        if (slot < 0 || slot >= 4) return;
        present[slot] = true;
        if (!formattingChanged && remaining == lastRemaining[slot] && maximum == lastMaximum[slot] && count == lastCount[slot]) return;
        lastRemaining[slot] = remaining; lastMaximum[slot] = maximum; lastCount[slot] = count;
        // Example: remaining 150, maximum 200, count 1 with percentage on gives "Boots: 150/200
        // (75%)"; maximum 0 omits the percentage, avoiding division by zero.
        String next = SLOT[slot] + ": " + remaining + "/" + maximum
                + (percentage.get() && maximum > 0 ? " (" + remaining * 100 / maximum + "%)" : "")
                + (count > 1 ? " x" + count : "");
        lines[slot] = next; markContentDirty();
    }
    @Override public boolean alvarix$needsArmorNames() { return false; }


    @Override protected int measureContentWidth(HudSink sink) { int width = 1; for (int i=0;i<4;i++) width=Math.max(width,sink.alvarix$textWidth(lines[i])); return width; }
    @Override protected int measureContentHeight(HudSink sink) { return sink.alvarix$fontHeight() * 4; }
    @Override protected void renderContent(HudSink sink, GameAccess game, int x, int y, boolean preview) {
        int h = sink.alvarix$fontHeight();
        // Iterates from index 3 down, so the helmet is on the top row and boots on the fourth.
        for (int i=3;i>=0;i--) drawAlignedText(sink, lines[i], x, y + (3-i)*h, 0xFFFFFFFF);
    }
}
