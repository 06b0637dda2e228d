/*
 * Holds two static bitmasks of render toggles and answers per-frame questions from renderer hooks.
 * configure and configureDetails build the masks from show-style flags: each false flag sets its
 * bit, and a false master clears the whole mask so nothing is hidden. The query methods test
 * single bits. Sky, cloud and weather hiding give way to active time or weather overrides in
 * SimpleVisualModules. The book query hands off to DecorationRenderHooks.
 */
package pro.alvarix.client.forge.engine;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.tileentity.TileEntityEnchantmentTable;

import pro.alvarix.client.forge.visual.SimpleVisualModules;

public final class AmbientRenderHooks
{
    /**
     * A set bit means hide: 1 ambient, 2 sky, 4 clouds, 8 weather, 16 stacked item copies.
     */
    private static int hidden;
    /**
     * A set bit means hide: 1 stuck arrows, 2 entity shadows, 4 vignette, 8 portal overlay, 16
     * still-liquid animation.
     */
    private static int details;

    private AmbientRenderHooks() { }

    public static void configure(boolean master, boolean ambient, boolean sky, boolean clouds,
                                 boolean weather, boolean stackCopies)
    {
        // Example: master true, sky and clouds false, the rest true gives 2 | 4 = 6.
        hidden = !master ? 0 : (ambient ? 0 : 1) | (sky ? 0 : 2)
                | (clouds ? 0 : 4) | (weather ? 0 : 8) | (stackCopies ? 0 : 16);
    }

    public static boolean hideAmbient()
    {
        return (hidden & 1) != 0;
    }

    public static void configureDetails(boolean master, boolean arrows, boolean shadows,
                                        boolean vignette, boolean portal, boolean liquids)
    {
        details = !master ? 0 : (arrows ? 0 : 1) | (shadows ? 0 : 2)
                | (vignette ? 0 : 4) | (portal ? 0 : 8) | (liquids ? 0 : 16);
    }

    public static boolean hideStuckArrows()
    {
        return (details & 1) != 0;
    }

    public static boolean hideEntityShadows()
    {
        return (details & 2) != 0;
    }

    public static boolean hideVignette()
    {
        return (details & 4) != 0;
    }

    public static float portalAmount(float original)
    {
        // With bit 8 set, the overlay amount is forced to zero whatever value comes in.
        return (details & 8) != 0 ? 0.0F : original;
    }

    public static boolean freezeStillLiquid(TextureAtlasSprite sprite)
    {
        // Only the still water and still lava sprites match; any other sprite name returns false.
        if ((details & 16) == 0) return false;

        String name = sprite.func_94215_i();
        return "minecraft:blocks/water_still".equals(name)
                || "minecraft:blocks/lava_still".equals(name);
    }

    public static boolean hideSky()
    {
        // An active time override keeps the sky drawn even with bit 2 set.
        return (hidden & 2) != 0 && !SimpleVisualModules.timeOverrideActive();
    }

    public static boolean hideClouds()
    {
        return (hidden & 4) != 0 && !SimpleVisualModules.weatherOverrideActive();
    }

    public static boolean hideWeather()
    {
        return (hidden & 8) != 0 && !SimpleVisualModules.weatherOverrideActive();
    }

    public static int itemCopies(int original)
    {
        // Counts of 0 or 1 pass through unchanged; with bit 16 set, 4 becomes 1.
        return (hidden & 16) != 0 && original > 1 ? 1 : original;
    }

    public static boolean hideBookAnimation(TileEntityEnchantmentTable table)
    {
        // Passing -1 as the destroy stage satisfies that method's destroyStage < 0 check. The
        // table's func_145831_w result must also be non-null with field_72995_K true.
        return table.func_145831_w() != null && table.func_145831_w().field_72995_K
                && DecorationRenderHooks.hideEnchantingBook(table, -1);
    }
}
