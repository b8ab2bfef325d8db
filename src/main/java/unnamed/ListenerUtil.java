/*
 * Keeps a screen's list of full-screen painters, adding each painter at most once and repainting
 * the screen after every add or remove.
 */
package unnamed;

/**
 * Installs and removes painters drawn over a whole screen.
 */
public final class ListenerUtil {

    public static void addPainter(Screen screen, SelectionHandler painter) {
        if (!screen.painters.contains(painter)) {
            screen.painters.addElement(painter);
        }
        screen.repaint();
    }

    public static void removePainter(Screen screen, SelectionHandler painter) {
        // Removing a painter that is not in the list leaves the list unchanged, but the screen is
        // still repainted.
        screen.painters.removeElement(painter);
        screen.repaint();
    }
}
