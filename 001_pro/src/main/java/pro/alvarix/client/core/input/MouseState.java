/*
 * Tracks the held state of up to 16 mouse buttons, with LEFT and RIGHT at 0 and 1. update returns
 * true only when a button's state flips, and out-of-range buttons are ignored and read as
 * released.
 */
package pro.alvarix.client.core.input;

import java.util.Arrays;

public final class MouseState {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    private static final int BUTTON_COUNT = 16;

    private final boolean[] pressed = new boolean[BUTTON_COUNT];

    public boolean update(int button, boolean isPressed) {
        if (button < 0 || button >= BUTTON_COUNT) {
            return false;
        }

        boolean changed = pressed[button] != isPressed;
        pressed[button] = isPressed;
        return changed;
    }

    public boolean isDown(int button) {
        return button >= 0 && button < BUTTON_COUNT && pressed[button];
    }

    public void clear() {
        Arrays.fill(pressed, false);
    }
}
