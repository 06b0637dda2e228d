/*
 * Checks the built-in HUD modules against a World whose answers never change. The first test
 * drives them through AlvarixHooks: initialize, twenty client ticks, a reach value and one HUD
 * render, then looks for each module's expected line among the drawn texts. The second builds a
 * runtime directly and, for several gap values, compares Keystrokes' drawn boxes against its
 * reported bounds.
 */
package pro.alvarix.client.modules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pro.alvarix.client.api.ArmorDataSink;
import pro.alvarix.client.api.GameAccess;
import pro.alvarix.client.api.HudSink;
import pro.alvarix.client.api.PotionEffectSink;
import pro.alvarix.client.core.AlvarixClientRuntime;
import pro.alvarix.client.core.hud.HudBounds;
import pro.alvarix.client.core.hud.HudModule;
import pro.alvarix.client.core.value.NumberValue;
import pro.alvarix.client.integration.AlvarixHooks;

class BuiltinHudModulesTest {
    @TempDir
    File gameDir;

    /** A player at (12.7, 70, -3.2) facing west, in a worn helmet and chestplate, with one potion. */
    static class World implements GameAccess {
        public boolean alvarix$hasPlayer() { return true; }
        /**
         * X and Z are rounded down on the HUD: 12.7 shows as 12 and -3.2 as -4.
         */
        public double alvarix$getPlayerX() { return 12.7; }
        public double alvarix$getPlayerY() { return 70; }
        public double alvarix$getPlayerZ() { return -3.2; }
        public float alvarix$getPlayerYaw() { return 90F; }
        public int alvarix$getDebugFps() { return 60; }
        public void alvarix$setSprinting(boolean sprinting) { }
        public void alvarix$visitArmor(ArmorDataSink sink) {
            // Damage is passed as the remaining value: 150 of 200 is 75% and 240 of 240 is 100%;
            // no boots are reported, which shows as "Boots: --".
            sink.alvarix$acceptArmor(3, "Iron Helmet", 150, 200, 1);
            sink.alvarix$acceptArmor(2, "Iron Chestplate", 240, 240, 1);
        }
        public void alvarix$visitPotionEffects(PotionEffectSink sink) {
            // 1250 ticks are 62.5 seconds, shown as 1:02, and amplifier 1 shows as II.
            sink.alvarix$acceptPotion("potion.moveSpeed", 1, 1250);
        }
    }

    @Test
    void eachModuleShowsWhatTheGameReports() {
        AlvarixHooks.initialize(gameDir);
        World world = new World();
        for (int tick = 0; tick < 20; tick++) {
            AlvarixHooks.onClientTick(world);
        }
        // Shown with two decimals, so 3.456 becomes 3.46.
        AlvarixHooks.onReach(3.456);
        List<String> texts = new ArrayList<>();
        HudSink sink = (text, x, y, color, shadow) -> texts.add(text);
        AlvarixHooks.onHudRender(sink, world, 854, 480, 0F);
        Runtime runtime = Runtime.getRuntime();
        for (String expected : new String[] {"XYZ: 12 / 70 / -4", "W 90°", "Helmet: 150/200 (75%)",
                "Chestplate: 240/240 (100%)", "Boots: --", "moveSpeed II 1:02", "Reach: 3.46 blocks"}) {
            assertTrue(texts.contains(expected), expected + " in " + texts);
        }
        // The used part changes from run to run, so only the prefix and the maximum are checked;
        // maxMemory shifted right by 20 turns bytes into MB.
        assertTrue(texts.stream().anyMatch(text -> text.startsWith("Memory: ") && text.endsWith(
                " / " + (runtime.maxMemory() >> 20) + " MB")), texts.toString());
    }

    @Test
    void keystrokesKeysStayInsideTheirBoxAtEveryGap() {
        // The runtime is closed when the block ends, and its properties file lives in the
        // temporary directory.
        try (AlvarixClientRuntime runtime = new AlvarixClientRuntime(gameDir.toPath().resolve("modules.properties"))) {
            HudModule keystrokes = (HudModule) runtime.module("keystrokes");
            List<String> slack = new ArrayList<>();
            // Gap 2 is the default and comes first, so the first entry is the reference for the
            // others.
            for (int gap : new int[] {2, 0, 8}) {
                ((NumberValue) keystrokes.values().stream().filter(value -> value.id().equals("gap")).findFirst().get()).set(gap);
                List<int[]> boxes = new ArrayList<>();
                HudSink sink = new HudSink() {
                    public void alvarix$drawText(String text, int x, int y, int color, boolean shadow) { }
                    public void alvarix$drawBox(int left, int top, int right, int bottom, int fill, int border) {
                        boxes.add(new int[] {left, top, right, bottom});
                    }
                };
                runtime.onHudRender(sink, new World(), 854, 480, 0F);
                HudBounds bounds = keystrokes.bounds();
                // The furthest right and bottom edges over all boxes give the drawn extent; the
                // slack is the bounds minus that extent.
                int right = boxes.stream().mapToInt(box -> box[2]).max().getAsInt();
                int bottom = boxes.stream().mapToInt(box -> box[3]).max().getAsInt();
                slack.add((bounds.right() - right) + "," + (bounds.bottom() - bottom));
            }
            // Every gap leaves the same margin inside the box as the default gap of 2.
            assertEquals(List.of(slack.get(0), slack.get(0), slack.get(0)), slack);
        }
    }
}
