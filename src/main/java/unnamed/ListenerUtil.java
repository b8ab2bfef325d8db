package unnamed;

/**
 * Installs and removes painters drawn over a whole screen.
 */
public final class ListenerUtil {

    public static void addListener(Screen screen, SelectionHandler painter) {
        if (!screen.painters.contains(painter)) {
            screen.painters.addElement(painter);
        }
        screen.repaint();
    }

    public static void removeListener(Screen screen, SelectionHandler painter) {
        screen.painters.removeElement(painter);
        screen.repaint();
    }
}
