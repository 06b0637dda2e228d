/*
 * Turns show-style toggles into one volatile hide mask and answers render hooks about plants,
 * empty signs, banners, the enchanting book and decorative entities. configure builds the mask
 * locally and publishes it in a single store. Exact-class checks mean subclasses are never hidden.
 * A sign counts as empty only when its chat components, walked recursively, hold nothing but
 * whitespace and formatting codes.
 */
package pro.alvarix.client.forge.engine;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.block.BlockDoublePlant;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.inventory.GuiEditSign;
import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityItemFrame;
import net.minecraft.entity.item.EntityPainting;
import net.minecraft.init.Blocks;
import net.minecraft.tileentity.TileEntityBanner;
import net.minecraft.tileentity.TileEntityEnchantmentTable;
import net.minecraft.tileentity.TileEntitySign;
import net.minecraft.util.BlockPos;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.ChatStyle;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.IBlockAccess;

public final class DecorationRenderHooks
{
    private static final int GRASS   = 1;
    private static final int FLOWERS = 1 << 1;
    private static final int EMPTY_SIGNS = 1 << 2;
    private static final int BANNERS     = 1 << 3;
    private static final int BOOK        = 1 << 4;
    private static final int DEAD_BUSHES = 1 << 5;
    private static final int MUSHROOMS   = 1 << 6;
    private static final int PAINTINGS      = 1 << 7;
    private static final int EMPTY_FRAMES   = 1 << 8;
    /**
     * Groups the block-plant bits so hidePlant can return early when none of them is set.
     */
    private static final int PLANTS = GRASS | FLOWERS | DEAD_BUSHES | MUSHROOMS;

    /**
     * volatile so a mask written by configure is seen by threads that read it.
     */
    private static volatile int hidden;

    private DecorationRenderHooks()
    {
    }

    public static void configure(boolean masterEnabled, boolean showTallGrass, boolean showFlowers,
                                 boolean showEmptySigns, boolean showBanners, boolean showEnchantingBook,
                                 boolean showDeadBushes, boolean showMushrooms,
                                 boolean showPaintings, boolean showEmptyItemFrames)
    {
        // With master off, the mask stays 0 and every query returns false.
        int mask = 0;
        if (masterEnabled)
        {
            if (!showTallGrass) mask |= GRASS;
            if (!showFlowers) mask |= FLOWERS;
            if (!showEmptySigns) mask |= EMPTY_SIGNS;
            if (!showBanners) mask |= BANNERS;
            if (!showEnchantingBook) mask |= BOOK;
            if (!showDeadBushes) mask |= DEAD_BUSHES;
            if (!showMushrooms) mask |= MUSHROOMS;
            if (!showPaintings) mask |= PAINTINGS;
            if (!showEmptyItemFrames) mask |= EMPTY_FRAMES;
        }
        hidden = mask;
    }

    public static boolean hidePlant(IBlockState state, BlockPos position, IBlockAccess world)
    {
        // Read once so every check in this call uses the same mask.
        int mask = hidden;
        if ((mask & PLANTS) == 0 || state == null || world == null) return false;

        Block block = state.func_177230_c();
        if (block == Blocks.field_150329_H)
            return (mask & GRASS) != 0;

        if (block == Blocks.field_150328_O || block == Blocks.field_150327_N)
            return (mask & FLOWERS) != 0;

        if (block == Blocks.field_150330_I)
            return (mask & DEAD_BUSHES) != 0;

        if (block == Blocks.field_150337_Q || block == Blocks.field_150338_P)
            return (mask & MUSHROOMS) != 0;

        // Only double plants get past this point; any other block stays visible.
        if (block != Blocks.field_150398_cm) return false;

        // With both bits set, any double plant is hidden without reading its state; with neither
        // set, it is kept.
        int doublePlantMask = mask & (GRASS | FLOWERS);
        if (doublePlantMask == (GRASS | FLOWERS)) return true;
        if (doublePlantMask == 0) return false;

        // An upper half takes its type from the block below. If position is null, or that block is
        // not a lower double-plant half, the plant stays visible.
        if (state.func_177229_b(BlockDoublePlant.field_176492_b)
                == BlockDoublePlant.EnumBlockHalf.UPPER)
        {
            if (position == null) return false;

            IBlockState lower = world.func_180495_p(position.func_177977_b());
            if (lower.func_177230_c() != Blocks.field_150398_cm
                    || lower.func_177229_b(BlockDoublePlant.field_176492_b)
                    != BlockDoublePlant.EnumBlockHalf.LOWER)
                return false;

            state = lower;
        }

        BlockDoublePlant.EnumPlantType type =
                (BlockDoublePlant.EnumPlantType) state.func_177229_b(BlockDoublePlant.field_176493_a);
        // Grass and fern use the GRASS bit, and every other type uses FLOWERS; for example, with
        // only GRASS set, a fern is hidden.
        boolean grass = type == BlockDoublePlant.EnumPlantType.GRASS
                || type == BlockDoublePlant.EnumPlantType.FERN;

        return (mask & (grass ? GRASS : FLOWERS)) != 0;
    }

    public static boolean hideSign(TileEntitySign tile, int destroyStage)
    {
        // Only a plain TileEntitySign with a non-null func_145831_w, no destroy stage and
        // field_145918_i below 0 can be hidden.
        if ((hidden & EMPTY_SIGNS) == 0 || tile == null
                || tile.getClass() != TileEntitySign.class
                || tile.func_145831_w() == null || destroyStage >= 0 || tile.field_145918_i >= 0)
            return false;

        // A sign shown in the edit screen is never hidden.
        if (Minecraft.func_71410_x().field_71462_r instanceof GuiEditSign) return false;

        IChatComponent[] lines = tile.field_145915_a;
        if (lines == null) return false;

        // Every line must be empty; one non-empty line keeps the sign.
        for (int i = 0; i < lines.length; i++)
            if (!emptyText(lines[i], 0)) return false;

        return true;
    }

    public static boolean hideBanner(TileEntityBanner tile, int destroyStage)
    {
        // Banners are hidden whatever their patterns, but only with no destroy stage.
        return (hidden & BANNERS) != 0 && tile != null
                && tile.getClass() == TileEntityBanner.class
                && tile.func_145831_w() != null && destroyStage < 0;
    }

    public static boolean hideEnchantingBook(TileEntityEnchantmentTable tile, int destroyStage)
    {
        return (hidden & BOOK) != 0 && tile != null
                && tile.getClass() == TileEntityEnchantmentTable.class
                && tile.func_145831_w() != null && destroyStage < 0;
    }

    public static boolean hideDecorativeEntity(Entity entity)
    {
        int mask = hidden;
        if ((mask & (PAINTINGS | EMPTY_FRAMES)) == 0 || entity == null) return false;

        Class<?> type = entity.getClass();
        // A painting is hidden unless func_145818_k_ returns true.
        if (type == EntityPainting.class)
            return (mask & PAINTINGS) != 0 && !entity.func_145818_k_();

        // A frame is hidden only when func_82335_i returns null.
        return type == EntityItemFrame.class && (mask & EMPTY_FRAMES) != 0
                && !entity.func_145818_k_()
                && ((EntityItemFrame) entity).func_82335_i() == null;
    }

    private static boolean emptyText(IChatComponent component, int depth)
    {
        if (component == null) return true;
        // Trees deeper than 16 levels, and any component that is not exactly ChatComponentText,
        // count as non-empty.
        if (depth >= 16 || component.getClass() != ChatComponentText.class) return false;

        ChatStyle style = component.func_150256_b();
        // A style with either of these two values set counts as content.
        if (style != null && (style.func_150235_h() != null || style.func_150210_i() != null))
            return false;

        if (!blank(((ChatComponentText) component).func_150265_g())) return false;

        // Every sibling must also be empty.
        List<IChatComponent> siblings = component.func_150253_a();
        for (int i = 0; i < siblings.size(); i++)
            if (!emptyText(siblings.get(i), depth + 1)) return false;

        return true;
    }

    private static boolean blank(String text)
    {
        if (text == null) return true;

        for (int i = 0; i < text.length(); i++)
        {
            char character = text.charAt(i);
            if (Character.isWhitespace(character)) continue;

            if (character == '\u00a7' && i + 1 < text.length())
            {
                char code = Character.toLowerCase(text.charAt(i + 1));
                if ((code >= '0' && code <= '9') || (code >= 'a' && code <= 'f')
                        || (code >= 'k' && code <= 'o') || code == 'r')
                {
                    i++;
                    continue;
                }
            }

            return false;
        }

        return true;
    }
}
