/*
 * Immutable box that Component.paintBackground builds from the component's own position and size
 * on each paint and hands to the background painter.
 */
package unnamed;

/**
 * A rectangle: the top-left corner and its Size.
 */
public class ClipRegion {

    private final int x;

    private final int y;

    private final Size size;

    public ClipRegion(int x, int y, Size size) {
        this.x = x;
        this.y = y;
        this.size = size;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public Size getSize() {
        return size;
    }
}
