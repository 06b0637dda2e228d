/*
 * Pushes decoration and ambient visibility toggles to the render hook classes and schedules a
 * renderer refresh when the set of hidden plant kinds changes. Activation, enable, disable and any
 * configuration change all go through publish, which sends the current toggles and recomputes a
 * plant bitmask. tick later applies a pending mask by calling func_72712_a on mc.field_71438_f
 * when a world and that renderer exist.
 */
package pro.alvarix.client.forge.visual;

import net.minecraft.client.Minecraft;

import pro.alvarix.client.core.module.Module;
import pro.alvarix.client.core.module.ModuleCategory;
import pro.alvarix.client.core.value.BooleanValue;
import pro.alvarix.client.core.value.Value;
import pro.alvarix.client.forge.engine.AmbientRenderHooks;
import pro.alvarix.client.forge.engine.DecorationRenderHooks;
import pro.alvarix.client.forge.features.HologramTextCache;

public final class DecorationVisibilityModule extends Module {
    public final BooleanValue showTallGrass = show("show-tall-grass", "Show tall grass");
    public final BooleanValue showFlowers = show("show-flowers", "Show flowers");
    public final BooleanValue showEmptySigns = show("show-empty-signs", "Show empty signs");
    public final BooleanValue showBanners = show("show-banners", "Show banners");
    public final BooleanValue showEnchantingBook = show("show-enchanting-book", "Show enchanting book");
    public final BooleanValue showDeadBushes = show("show-dead-bushes", "Show dead bushes");
    public final BooleanValue showMushrooms = show("show-mushrooms", "Show mushrooms");
    public final BooleanValue showPaintings = show("show-paintings", "Show paintings");
    public final BooleanValue showEmptyItemFrames = show("show-empty-item-frames", "Show empty item frames");
    public final BooleanValue showAmbientEffects = show("show-ambient-effects", "Show ambient block particles and sounds");
    public final BooleanValue showSky = show("show-sky", "Show sky, sun and stars");
    public final BooleanValue showClouds = show("show-clouds", "Show clouds");
    public final BooleanValue showWeather = show("show-weather", "Show rain and snow");
    public final BooleanValue showDroppedCopies = show("show-dropped-copies", "Show multiple copies of dropped stacks");
    public final BooleanValue showStuckArrows = show("show-stuck-arrows", "Show arrows stuck in entities");
    public final BooleanValue showEntityShadows = show("show-entity-shadows", "Allow entity shadows (video setting)");
    public final BooleanValue showVignette = show("show-vignette", "Show screen vignette");
    public final BooleanValue showPortalDistortion = show("show-portal-distortion", "Show portal / nausea distortion");
    public final BooleanValue animateStillLiquids = show("animate-still-liquids", "Animate still water and lava textures");
    public final BooleanValue cacheHolograms = registerValue(new BooleanValue("cache-holograms", "Cache unchanged hologram text", true));
    private int desiredPlantMask;
    private int appliedPlantMask;
    private boolean refreshPending;

    public DecorationVisibilityModule() {
        super("map-decoration", "Map Decoration",
                "Elige qué decoración dibujar. Show OFF la oculta; apagar este módulo muestra todo. Los bloques y sus interacciones se conservan.",
                ModuleCategory.VISUAL, true, 0);
    }

    /**
     * Every toggle made here defaults to false.
     */
    private BooleanValue show(String id, String name) {
        return registerValue(new BooleanValue(id, name, false));
    }

    void activate() { publish(); }
    @Override protected void onEnable() { publish(); }
    @Override protected void onDisable() { publish(); }

    @Override
    protected void onConfigurationValueChanged(Value value) { publish(); }

    private void publish() {
        boolean enabled = enabled();
        // Hologram caching is on only while the module is enabled and cacheHolograms is set; each
        // hook call also receives the enabled flag with its toggles.
        HologramTextCache.configure(enabled && cacheHolograms.get());
        AmbientRenderHooks.configure(enabled, showAmbientEffects.get(), showSky.get(), showClouds.get(), showWeather.get(), showDroppedCopies.get());
        AmbientRenderHooks.configureDetails(enabled, showStuckArrows.get(), showEntityShadows.get(), showVignette.get(), showPortalDistortion.get(), animateStillLiquids.get());
        DecorationRenderHooks.configure(enabled, showTallGrass.get(), showFlowers.get(), showEmptySigns.get(),
                showBanners.get(), showEnchantingBook.get(), showDeadBushes.get(), showMushrooms.get(), showPaintings.get(), showEmptyItemFrames.get());
        // Each plant kind switched off sets a bit: tall grass 1, flowers 2, dead bushes 4,
        // mushrooms 8. With flowers and mushrooms off the mask is 2|8 = 10, and a disabled module
        // gives 0.
        desiredPlantMask = enabled ? (showTallGrass.get() ? 0 : 1) | (showFlowers.get() ? 0 : 2)
                | (showDeadBushes.get() ? 0 : 4) | (showMushrooms.get() ? 0 : 8) : 0;
        // The flag is recomputed rather than only set, so returning to the applied mask before the
        // next tick cancels the pending refresh.
        refreshPending = desiredPlantMask != appliedPlantMask;
    }

    void tick() {
        if (!refreshPending) return;
        // The mask counts as applied even when there is no world or renderer, in which case no
        // refresh happens for that change.
        refreshPending = false;
        appliedPlantMask = desiredPlantMask;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71441_e != null && mc.field_71438_f != null) mc.field_71438_f.func_72712_a();
    }
}
