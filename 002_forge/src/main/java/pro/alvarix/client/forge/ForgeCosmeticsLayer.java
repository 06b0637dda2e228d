/*
 * Draws cosmetic geometry on players as a layer of the player renderer. Each call looks up the
 * player's set from AlvarixCosmeticsRuntime and skips invisible players or those beyond the
 * competitive secondary distance. In functional mode, an empty set can be replaced by a fixed
 * three-part fixture before rendering.
 */
package pro.alvarix.client.forge;

final class ForgeCosmeticsLayer implements net.minecraft.client.renderer.entity.layers.LayerRenderer<net.minecraft.client.entity.AbstractClientPlayer> {
    private static final boolean FUNCTIONAL = Boolean.getBoolean("alvarix.development.functional");

    @Override
    public void func_177141_a(net.minecraft.client.entity.AbstractClientPlayer player, float limbSwing,
            float limbSwingAmount, float partialTicks, float age, float headYaw, float headPitch, float scale) {
        pro.alvarix.client.cosmetics.CosmeticRenderSet set =
                pro.alvarix.client.cosmetics.AlvarixCosmeticsRuntime.forPlayer(player.func_110124_au());
        // Returns before any further lookup for players with nothing to draw, unless functional
        // mode may supply the fixture.
        if (set.isEmpty() && !FUNCTIONAL) return;
        net.minecraft.client.Minecraft minecraft = net.minecraft.client.Minecraft.func_71410_x();
        // Both sides of the comparison are squared distances, so no square root is needed.
        if (player.func_82150_aj() || minecraft.func_175606_aa() == null
                || player.func_70068_e(minecraft.func_175606_aa()) > pro.alvarix.client.forge.engine.CompetitiveProfile.secondaryDistanceSquared)
            return;
        // The fixture set replaces an empty set only in functional mode, under these local
        // conditions, for players tagged AlvarixVisualFixture.
        if (set.isEmpty() && FUNCTIONAL && minecraft.func_71356_B()
                && minecraft.func_71401_C() != null && !minecraft.func_71401_C().func_71344_c()
                && player.getEntityData().func_74767_n("AlvarixVisualFixture")) set = FixtureGeometry.SET;
        if (!set.isEmpty()) {
            // The counter only grows when engine counters are enabled, so normal play pays just
            // the flag check.
            if (pro.alvarix.client.forge.engine.EngineCounters.ENABLED)
                ++pro.alvarix.client.forge.engine.EngineCounters.cosmeticLayers;
            pro.alvarix.client.cosmetics.CosmeticGeometry.render(set, age);
        }
    }

    @Override public boolean func_177142_b() { return false; }

    /**
     * Held in a nested class so the fixture set is built only when SET is first read, which
     * happens only on the functional path.
     */
    private static final class FixtureGeometry {
        static final pro.alvarix.client.cosmetics.CosmeticRenderSet SET = new pro.alvarix.client.cosmetics.CosmeticRenderSet(
            new pro.alvarix.client.cosmetics.CosmeticRenderData(1, 0xFF3A88C9, 1F, false, 0F),
            new pro.alvarix.client.cosmetics.CosmeticRenderData(2, 0xDD6CCFFF, .8F, true, 12F),
            new pro.alvarix.client.cosmetics.CosmeticRenderData(3, 0xFFFFCF60, .8F, false, 0F));
    }
}
