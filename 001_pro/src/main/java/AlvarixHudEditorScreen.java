
/*
 * Runs a screen, extending axu, that sends drawing and raw input to the HUD editor in AlvarixHooks
 * and itself implements HudSink for that editor's drawing. The render override calls c(0), passes
 * this screen as the HudSink to onHudEditorRender with l, m and the mouse position, then calls
 * AlvarixModuleMenuScreen.navigate(j). The k override drains the LWJGL mouse queue, then the
 * keyboard queue, and turns each event into hook calls. Every beginHudTransform must be matched by
 * endHudTransform.
 */
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

import pro.alvarix.client.api.GameAccess;
import pro.alvarix.client.api.HudSink;
import pro.alvarix.client.integration.AlvarixHooks;

public final class AlvarixHudEditorScreen extends axu implements HudSink {
	private int activeButton = -1;

	@Override
	public void a(final int mouseX, final int mouseY, final float partialTicks) {
		c(0);
		AlvarixHooks.onHudEditorRender(this, (GameAccess) j, l, m, mouseX, mouseY);
		AlvarixModuleMenuScreen.navigate(j);
	}

	@Override
	protected void a(final char character, final int keyCode) {
		// The menu's shortcuts take the key first, and an overlay one opens shows with the settings.
		// Then, while a menu overlay is open the menu takes the key, with its character. Escape and
		// right Shift close the editor only when the key was not taken.
		boolean handled = AlvarixModuleMenuScreen.shortcut(keyCode);
		if (handled && AlvarixHooks.menu().hasOverlay()) AlvarixHooks.hudEditor().showSettings(true);
		if (!handled) handled = AlvarixHooks.menu().hasOverlay()
				? AlvarixHooks.onModuleMenuKeyPressed(character, keyCode) : AlvarixHooks.onHudEditorKeyPressed(keyCode);
		if (!handled && (keyCode == Keyboard.KEY_ESCAPE || keyCode == Keyboard.KEY_RSHIFT)) {
			j.a((axu) null);
		}
	}

	@Override
	public void k() {
		while (Mouse.next()) {
			// Scales the raw LWJGL position by l over j.d and flips Y, since LWJGL counts Y from
			// the bottom: with l 480, j.d 960 and raw X 300, x is 150; with m 270, j.e 540 and raw
			// Y 0, y is 269.
			final int x = Mouse.getEventX() * l / j.d;
			final int y = m - Mouse.getEventY() * m / j.e - 1;
			final int button = Mouse.getEventButton();
			if (button >= 0) {
				final boolean pressed = Mouse.getEventButtonState();
				AlvarixHooks.onHudEditorMouseState(button, pressed);
				if (pressed) {
					activeButton = button;
					AlvarixHooks.onHudEditorMousePressed(x, y, button);
				} else {
					AlvarixHooks.onHudEditorMouseReleased(x, y, button);
					activeButton = -1;
				}
			} else if (activeButton == 0 && Mouse.isButtonDown(0)) {
				AlvarixHooks.onHudEditorMouseDragged(x, y);
			}
			final int wheel = Mouse.getEventDWheel();
			if (wheel != 0) AlvarixHooks.onHudEditorMouseWheel(wheel);
		}
		while (Keyboard.next()) {
			final int keyCode = Keyboard.getEventKey();
			final boolean pressed = Keyboard.getEventKeyState();
			AlvarixHooks.onHudEditorKeyState(keyCode, pressed);
			if (pressed) a(Keyboard.getEventCharacter(), keyCode);
		}
	}

	@Override
	public boolean d() {
		return false;
	}

	@Override
	public void alvarix$drawText(final String text, final int x, final int y, final int color, final boolean shadow) {
		q.a(text, x, y, color, shadow);
	}

	@Override
	public int alvarix$textWidth(final String text) {
		return q.a(text);
	}

	@Override
	public int alvarix$fontHeight() {
		return q.a;
	}

	@Override
	public void alvarix$drawRect(final int left, final int top, final int right, final int bottom, final int color) {
		avp.a(left, top, right, bottom, color);
	}

	@Override
	public void alvarix$beginHudTransform(final float scale, final int x, final int y) {
		// Translates before scaling, so x and y are in unscaled units: with scale 2 at (10, 20), a
		// point drawn at (5, 5) lands at (20, 30).
		GL11.glPushMatrix();
		GL11.glTranslatef(x, y, 0.0F);
		GL11.glScalef(scale, scale, 1.0F);
	}

	@Override
	public void alvarix$endHudTransform() {
		GL11.glPopMatrix();
	}
}
