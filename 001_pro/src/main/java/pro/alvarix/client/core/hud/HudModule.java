/*
 * Base class for HUD elements. It registers the shared settings and, in render, caches the content
 * size and screen layout. The content size is measured again when the sink, its font revision or a
 * setting changes. The layout is worked out again when the content size, the viewport or the drag
 * override changes. Position is stored as a percentage of the free space (viewport minus scaled
 * size), and render and setScreenPosition convert between that and pixels. Subclasses supply the
 * measure methods and renderContent, and may override prepareFrame and isVisible.
 */
package pro.alvarix.client.core.hud;

import pro.alvarix.client.api.GameAccess;
import pro.alvarix.client.api.HudSink;
import pro.alvarix.client.core.module.Module;
import pro.alvarix.client.core.module.ModuleCategory;
import pro.alvarix.client.core.value.BooleanValue;
import pro.alvarix.client.core.value.ColorValue;
import pro.alvarix.client.core.value.ModeValue;
import pro.alvarix.client.core.value.NumberValue;
import pro.alvarix.client.core.value.Value;

public abstract class HudModule extends Module {
    private final NumberValue positionX;
    private final NumberValue positionY;
    private final NumberValue scale;
    private final ModeValue alignment;
    private final BooleanValue background;
    private final ColorValue backgroundColor;
    private final BooleanValue border;
    private final NumberValue padding;
    private final BooleanValue shadow;
    private final BooleanValue compact;
    /**
     * bounds is updated in place by render, so the editor's hit tests and setScreenPosition use
     * the layout of the last drawn frame.
     */
    private final HudBounds bounds = new HudBounds();
    /**
     * The cached content size is at least 1 pixel on each axis.
     */
    private int cachedContentWidth = 1;
    private int cachedContentHeight = 1;
    /**
     * A new content size sets layoutDirty, so a content change always leads to a new layout.
     */
    private boolean contentDirty = true;
    private boolean layoutDirty = true;
    /**
     * The sink is compared by identity; a different sink object forces measuring again.
     */
    private HudSink measuredSink;
    private long measuredFontRevision;
    private int lastViewportWidth;
    private int lastViewportHeight;
    /**
     * The last overrides are stored so that starting or ending a drag (-1 versus a coordinate)
     * triggers a new layout.
     */
    private int lastOverrideX;
    private int lastOverrideY;
    private int inset;
    private int unscaledWidth;
    private int unscaledHeight;
    private int screenX;
    private int screenY;
    private float configuredScale;

    /**
     * xPercent and yPercent are the starting positions within the free space, on the 0 to 100
     * scale of the position settings.
     */
    protected HudModule(String id, String name, String description, boolean enabled, double xPercent, double yPercent) {
        super(id, name, description, ModuleCategory.HUD, enabled, 0);
        positionX = registerValue(new NumberValue("x", "Posición X (%)", xPercent, 0d, 100d, 0.1d));
        positionY = registerValue(new NumberValue("y", "Posición Y (%)", yPercent, 0d, 100d, 0.1d));
        scale = registerValue(new NumberValue("scale", "Escala", 1d, 0.5d, 3d, 0.05d));
        alignment = registerValue(new ModeValue("align", "Alineación", "LEFT", "LEFT", "CENTER", "RIGHT"));
        background = registerValue(new BooleanValue("background", "Fondo", true));
        backgroundColor = registerValue(new ColorValue("background-color", "Color del fondo", 0x73101514).legacy(null, null, null, "opacity"));
        border = registerValue(new BooleanValue("border", "Borde", false));
        padding = registerValue(new NumberValue("padding", "Padding", 3d, 0d, 10d, 1d));
        shadow = registerValue(new BooleanValue("shadow", "Sombra", true));
        compact = registerValue(new BooleanValue("compact", "Formato compacto", false));
    }

    public final HudBounds bounds() {
        return bounds;
    }

    public final NumberValue scaleValue() {
        return scale;
    }

    public final BooleanValue backgroundValue() {
        return background;
    }

    public final BooleanValue borderValue() {
        return border;
    }

    public final BooleanValue shadowValue() {
        return shadow;
    }

    public final BooleanValue compactValue() {
        return compact;
    }

    protected final boolean shadow() {
        return shadow.get();
    }

    protected final boolean compact() {
        return compact.get();
    }

    public final void render(HudSink sink, GameAccess game, int screenWidth, int screenHeight, boolean editing,
            int dragX, int dragY) {
        // prepareFrame runs even when the module then proves not visible.
        prepareFrame(game, editing);
        if (!isVisible(game, editing)) return;

        long fontRevision = sink.alvarix$fontRevision();
        if (measuredSink != sink || measuredFontRevision != fontRevision) {
            measuredSink = sink;
            measuredFontRevision = fontRevision;
            contentDirty = true;
        }
        if (contentDirty) {
            cachedContentWidth = Math.max(1, measureContentWidth(sink));
            cachedContentHeight = Math.max(1, measureContentHeight(sink));
            contentDirty = false;
            layoutDirty = true;
        }
        if (layoutDirty || screenWidth != lastViewportWidth || screenHeight != lastViewportHeight
                || dragX != lastOverrideX || dragY != lastOverrideY) {
            // Padding is truncated to whole pixels and added on every side of the content.
            inset = (int) padding.get();
            unscaledWidth = cachedContentWidth + inset * 2;
            unscaledHeight = cachedContentHeight + inset * 2;
            configuredScale = (float) scale.get();
            // The scaled size rounds up. Example: unscaled width 50 at scale 1.25 gives 62.5,
            // which becomes 63.
            int scaledWidth = Math.max(1, (int) Math.ceil(unscaledWidth * configuredScale));
            int scaledHeight = Math.max(1, (int) Math.ceil(unscaledHeight * configuredScale));
            int maximumX = Math.max(0, screenWidth - scaledWidth);
            int maximumY = Math.max(0, screenHeight - scaledHeight);
            // A drag override is used directly but clamped. Otherwise the percentage maps onto the
            // free space. Example: maximumX 300 at 50% gives x 150.
            screenX = dragX >= 0 ? clamp(dragX, 0, maximumX)
                    : clamp((int) Math.round(maximumX * positionX.get() / 100d), 0, maximumX);
            screenY = dragY >= 0 ? clamp(dragY, 0, maximumY)
                    : clamp((int) Math.round(maximumY * positionY.get() / 100d), 0, maximumY);
            bounds.set(screenX, screenY, scaledWidth, scaledHeight);
            lastViewportWidth = screenWidth;
            lastViewportHeight = screenHeight;
            lastOverrideX = dragX;
            lastOverrideY = dragY;
            layoutDirty = false;
        }

        // At exactly scale 1 the transform is skipped and content is drawn at screen coordinates.
        if (configuredScale == 1.0F) {
            renderAt(sink, game, editing, screenX, screenY, unscaledWidth, unscaledHeight, inset);
            return;
        }
        // The transform's origin is the module's corner, so the content is drawn from 0,0 in
        // unscaled units.
        sink.alvarix$beginHudTransform(configuredScale, screenX, screenY);
        try {
            renderAt(sink, game, editing, 0, 0, unscaledWidth, unscaledHeight, inset);
        } finally {
            sink.alvarix$endHudTransform();
        }
    }

    public final void setScreenPosition(int x, int y, int screenWidth, int screenHeight) {
        // This is the inverse of render's mapping, using the last bounds, with a minimum of 1 to
        // avoid division by zero. Example: screen 400 and box 100 give 300, so x 150 is stored as
        // 50%.
        int maximumX = Math.max(1, screenWidth - bounds.width());
        int maximumY = Math.max(1, screenHeight - bounds.height());
        positionX.set(clamp(x, 0, maximumX) * 100d / maximumX);
        positionY.set(clamp(y, 0, maximumY) * 100d / maximumY);
    }

    protected final void markContentDirty() {
        contentDirty = true;
    }

    @Override
    protected final void onConfigurationValueChanged(Value value) {
        // Any setting change forces both a new measurement and a new layout.
        contentDirty = true;
        layoutDirty = true;
    }

    protected final void drawAlignedText(HudSink sink, String text, int x, int y, int color) {
        int left = x;
        // Index 0 aligns left and 1 centers; any other index aligns right, following the
        // registration order LEFT, CENTER, RIGHT.
        int mode = alignment.selectedIndex();
        if (mode == 1) {
            // Text is centered within the cached content width. Example: content 100 and text 40
            // shift the text by 30.
            left += (cachedContentWidth - sink.alvarix$textWidth(text)) / 2;
        } else if (mode != 0) {
            left += cachedContentWidth - sink.alvarix$textWidth(text);
        }
        sink.alvarix$drawText(text, left, y, color, shadow.get());
    }

    protected abstract int measureContentWidth(HudSink sink);

    protected abstract int measureContentHeight(HudSink sink);

    protected abstract void renderContent(HudSink sink, GameAccess game, int x, int y, boolean editing);

    /**
     * Hook called on every render before the visibility check; it does nothing by default.
     */
    protected void prepareFrame(GameAccess game, boolean editing) {
    }

    /**
     * Hook that can hide the module for a frame. A hidden module skips measuring, layout and
     * drawing, so its bounds keep their previous values.
     */
    protected boolean isVisible(GameAccess game, boolean editing) {
        return true;
    }

    private void renderAt(HudSink sink, GameAccess game, boolean editing, int x, int y, int width, int height,
            int inset) {
        if (background.get()) {
            int color = backgroundColor.get();
            // The left accent strip reuses the background colour's alpha with the RGB of
            // HudTheme.ACCENT.
            int alpha = color >>> 24;
            sink.alvarix$drawRect(x, y, x + width, y + height, color);
            sink.alvarix$drawRect(x, y, x + 2, y + height, (alpha << 24) | 0xB7F34A);
        }
        // In the editor an accent outline is always drawn, whatever the border setting.
        if (border.get() || editing) {
            int edge = editing ? HudTheme.ACCENT : 0x886E7A74;
            outline(sink, x, y, x + width, y + height, edge);
        }
        // Content starts inside the padding.
        renderContent(sink, game, x + inset, y + inset, editing);
    }

    public static void outline(HudSink sink, int x, int y, int right, int bottom, int color) {
        sink.alvarix$drawOutline(x, y, right, bottom, color);
    }

    private static int clamp(int value, int minimum, int maximum) {
        return Math.max(minimum, Math.min(maximum, value));
    }
}
