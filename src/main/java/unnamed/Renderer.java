package unnamed;

/**
 * A container that repaints as a whole, also when asked for a part.
 */
public class Renderer extends Container {
    private static boolean doubleBuffered;

    public static void setDoubleBuffered(boolean b) {
        doubleBuffered = b;
    }

    public void repaint(int x, int y, int width, int height) {
        repaint();
    }
}
