/*
 * Collects up to 128 keyboard or mouse events in arrival order, stored in parallel arrays. A
 * consumer reads them by index below size() and then calls clear. offer returns false once the
 * buffer is full rather than overwriting earlier events.
 */
package pro.alvarix.client.core.input;

public final class InputEventBuffer {
    public static final int KEYBOARD = 0;
    public static final int MOUSE = 1;

    static final int CAPACITY = 128;

    private final byte[] devices = new byte[CAPACITY];
    private final short[] codes = new short[CAPACITY];
    private final boolean[] pressed = new boolean[CAPACITY];
    private final long[] capturedNanos = new long[CAPACITY];

    private int size;

    public boolean offer(int device, int code, boolean isPressed, long capturedAtNanos) {
        if (size == CAPACITY) {
            return false;
        }

        // Device and code are narrowed to byte and short, so values outside those ranges wrap, and
        // the readers return the narrowed value.
        devices[size] = (byte) device;
        codes[size] = (short) code;
        pressed[size] = isPressed;
        capturedNanos[size] = capturedAtNanos;
        size++;
        return true;
    }

    public int size() {
        return size;
    }

    public int device(int index) {
        return devices[index];
    }

    public int code(int index) {
        return codes[index];
    }

    public boolean pressed(int index) {
        return pressed[index];
    }

    public long capturedNanos(int index) {
        return capturedNanos[index];
    }

    public void clear() {
        size = 0;
    }
}
