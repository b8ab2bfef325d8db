package unnamed;

/**
 * The inbox icon, drawn at the right of the title of one screen at a time.
 */
public final class SmsInbox {
    private CenteredItemLayout icon;

    public SmsInbox(Image image) {
        icon = new CenteredItemLayout(image);
    }

    /**
     * Shows the icon on the screen; null removes it.
     */
    public void show(Screen screen) {
        icon.setParent(screen);
    }
}
