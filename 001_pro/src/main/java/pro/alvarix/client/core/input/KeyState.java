/*
 * Tracks which keyboard codes are held, indexed by code, and names the codes the client refers to.
 * update reports whether a code's state actually flipped, so a repeated press for a key already
 * held returns false. Codes outside the valid range are ignored by update and read as not held.
 */
package pro.alvarix.client.core.input;

import java.util.Arrays;

public final class KeyState {
    public static final int KEY_NONE = 0;
    public static final int KEY_W = 0x11;
    public static final int KEY_A = 0x1E;
    public static final int KEY_S = 0x1F;
    public static final int KEY_D = 0x20;
    public static final int KEY_R = 0x13;
    public static final int KEY_ESCAPE = 0x01;
    public static final int KEY_MINUS = 0x0C;
    public static final int KEY_EQUALS = 0x0D;
    public static final int KEY_H = 0x23;
    public static final int KEY_B = 0x30;
    public static final int KEY_C = 0x2E;
    public static final int KEY_LEFT_SHIFT = 0x2A;
    public static final int KEY_RIGHT_SHIFT = 0x36;
    public static final int KEY_RIGHT_CONTROL = 0x9D;
    public static final int KEY_SPACE = 0x39;
    public static final int KEY_F8 = 0x42;
    public static final int KEY_F9 = 0x43;
    public static final int KEY_NUMPAD_SUBTRACT = 0x4A;
    public static final int KEY_NUMPAD_ADD = 0x4E;
    public static final int KEY_UP = 0xC8;
    public static final int KEY_LEFT = 0xCB;
    public static final int KEY_RIGHT = 0xCD;
    public static final int KEY_DOWN = 0xD0;
    public static final int KEY_DELETE = 0xD3;
    public static final int MAX_KEY_CODE = 511;

    private final boolean[] pressed = new boolean[MAX_KEY_CODE + 1];

    public boolean update(int keyCode, boolean isPressed) {
        // Rejects KEY_NONE, negative codes and anything above 511, the last index of the 512-slot
        // array.
        if (keyCode <= KEY_NONE || keyCode > MAX_KEY_CODE) {
            return false;
        }

        boolean changed = pressed[keyCode] != isPressed;
        pressed[keyCode] = isPressed;
        return changed;
    }

    public boolean isDown(int keyCode) {
        return keyCode > KEY_NONE && keyCode <= MAX_KEY_CODE && pressed[keyCode];
    }

    /**
     * Marks every key as up without reporting any changes, so callers see no release transitions.
     */
    public void clear() {
        Arrays.fill(pressed, false);
    }
}
