/*
 * Holds one line of HUD text and gives it to the HUD base class for measuring and drawing. The
 * width comes from the text and the height from the font. Subclasses change the text through
 * setText, which marks the content dirty only when the string actually differs.
 */
package pro.alvarix.client.modules;

import pro.alvarix.client.api.GameAccess;
import pro.alvarix.client.api.HudSink;
import pro.alvarix.client.core.hud.HudModule;

abstract class TextHudModule extends HudModule {
    private String text;

    TextHudModule(
            String id,
            String name,
            String description,
            boolean defaultEnabled,
            double defaultX,
            double defaultY,
            String initialText) {
        super(id, name, description, defaultEnabled, defaultX, defaultY);
        this.text = initialText;
    }

    /**
     * Comparing first lets repeated identical updates skip markContentDirty. The value must not be
     * null, or equals throws.
     */
    final void setText(String value) {
        if (!value.equals(text)) {
            text = value;
            markContentDirty();
        }
    }

    final String text() {
        return text;
    }

    @Override
    protected int measureContentWidth(HudSink sink) {
        return sink.alvarix$textWidth(text);
    }

    @Override
    protected int measureContentHeight(HudSink sink) {
        return sink.alvarix$fontHeight();
    }

    @Override
    protected void renderContent(HudSink sink, GameAccess game, int x, int y, boolean editor) {
        drawAlignedText(sink, text, x, y, 0xFFF2F4EF);
    }
}
