/*
 * Answers the client API's game queries and commands by reading and driving the current Minecraft
 * client. Reads that need a player return 0, -1 or false when there is none, and setters and
 * visitors do nothing then. Armor and potion data are pushed into caller-supplied sinks rather
 * than returned. Both screen openers build the same screen class, with the flag choosing HUD
 * editor or module menu.
 */
package pro.alvarix.client.forge;

import net.minecraft.client.Minecraft;
import net.minecraft.client.network.NetworkPlayerInfo;
import net.minecraft.item.ItemStack;
import net.minecraft.potion.PotionEffect;

import pro.alvarix.client.api.ArmorDataSink;
import pro.alvarix.client.api.GameAccess;
import pro.alvarix.client.api.PotionEffectSink;

/** Forge implementation of {@link GameAccess}. */
public final class ForgeGameAccess implements GameAccess {

    private final Minecraft mc = Minecraft.func_71410_x();

    @Override
    public boolean alvarix$hasVanillaSprintIntent() {
        // Always true, whatever the player's state.
        return true;
    }

    @Override
    public boolean alvarix$hasPlayer() {
        return mc.field_71439_g != null;
    }

    @Override
    public boolean alvarix$isScreenOpen() {
        return mc.field_71462_r != null;
    }

    @Override
    public boolean alvarix$isGameFocused() {
        return mc.field_71415_G;
    }

    @Override
    public double alvarix$getPlayerX() {
        return mc.field_71439_g == null ? 0.0D : mc.field_71439_g.field_70165_t;
    }

    @Override
    public double alvarix$getPlayerY() {
        return mc.field_71439_g == null ? 0.0D : mc.field_71439_g.field_70163_u;
    }

    @Override
    public double alvarix$getPlayerZ() {
        return mc.field_71439_g == null ? 0.0D : mc.field_71439_g.field_70161_v;
    }

    @Override
    public float alvarix$getPlayerYaw() {
        return mc.field_71439_g == null ? 0.0F : mc.field_71439_g.field_70177_z;
    }

    @Override
    public int alvarix$getDebugFps() {
        return Minecraft.func_175610_ah();
    }

    @Override
    public int alvarix$getPing() {
        // -1 means unknown: no player, no connection, or, below, no player-list entry for the
        // player's UUID.
        if (mc.field_71439_g == null || mc.func_147114_u() == null) {
            return -1;
        }
        final NetworkPlayerInfo info = mc.func_147114_u().func_175102_a(mc.field_71439_g.func_110124_au());
        return info == null ? -1 : info.func_178853_c();
    }

    @Override
    public boolean alvarix$isSprinting() {
        return mc.field_71439_g != null && mc.field_71439_g.func_70051_ag();
    }

    @Override
    public boolean alvarix$isSneaking() {
        return mc.field_71439_g != null && mc.field_71439_g.func_70093_af();
    }

    @Override
    public void alvarix$setSprinting(final boolean sprinting) {
        if (mc.field_71439_g != null) {
            mc.field_71439_g.func_70031_b(sprinting);
        }
    }

    @Override
    public void alvarix$setSneaking(final boolean sneaking) {
        if (mc.field_71439_g != null) {
            mc.field_71439_g.func_70095_a(sneaking);
        }
    }

    @Override
    public void alvarix$requestGracefulShutdown() {
        // A call from another thread gets an exception and shuts nothing down.
        if (!mc.func_152345_ab()) {
            throw new IllegalStateException("Shutdown must run on Minecraft thread");
        }
        mc.func_71400_g();
    }

    @Override
    public void alvarix$visitArmor(final ArmorDataSink sink) {
        if (mc.field_71439_g == null) {
            return;
        }

        final ItemStack[] armor = mc.field_71439_g.field_71071_by.field_70460_b;
        // Names are built only when the sink asks for them; otherwise each call passes an empty
        // string.
        final boolean names = sink.alvarix$needsArmorNames();
        // Visits at most four slots. Empty slots are skipped, so the sink sees only occupied slot
        // indexes.
        final int count = Math.min(armor.length, 4);
        for (int slot = 0; slot < count; ++slot) {
            final ItemStack stack = armor[slot];
            if (stack == null) {
                continue;
            }

            final int maximum = stack.func_77958_k();
            // Remaining durability is maximum minus damage, clamped at 0; for example, a maximum
            // of 240 and damage of 250 gives 0. The last argument is field_77994_a of the stack.
            sink.alvarix$acceptArmor(slot,
                                   names ? stack.func_82833_r() : "",
                                   Math.max(0, maximum - stack.func_77952_i()),
                                   maximum,
                                   stack.field_77994_a);
        }
    }

    @Override
    public void alvarix$visitPotionEffects(final PotionEffectSink sink) {
        if (mc.field_71439_g == null) {
            return;
        }

        // Makes one sink call per active effect, in the order the player's effect collection
        // yields them.
        for (PotionEffect effect : mc.field_71439_g.func_70651_bq()) {
            sink.alvarix$acceptPotion(effect.func_76453_d(), effect.func_76458_c(), effect.func_76459_b());
        }
    }

    @Override
    public void alvarix$openHudEditor() {
        mc.func_147108_a(new ForgeAlvarixScreen(true));
    }

    @Override
    public void alvarix$openModuleMenu() {
        mc.func_147108_a(new ForgeAlvarixScreen(false));
    }
}
