package pro.alvarix.client.core.hud;

/** A module's last drawn rectangle in screen pixels; all zero until the first layout. */
public final class HudBounds {
    private int x;
    private int y;
    private int width;
    private int height;

    public void set(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int x() {
        return x;
    }

    public int y() {
        return y;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public int right() {
        return x + width;
    }

    public int bottom() {
        return y + height;
    }

    /** Edges are exclusive on the right and bottom, as drawRect fills them. */
    public boolean contains(int px, int py) {
        return px >= x && px < right() && py >= y && py < bottom();
    }
}
