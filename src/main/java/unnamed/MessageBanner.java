package unnamed;

/**
 * A one-line notice that slides up from the bottom of a screen above its soft keys, stays for the
 * hold time and slides back (ScrollAnimator). Also the entry point for running work off the event
 * thread (runAsync), which works before the display exists.
 */
public final class MessageBanner implements SelectionHandler {
    private final long hold;
    private final int slide;
    private final Layout style = AppContext.getInstance().getLayout("Title");
    private double y = Double.MAX_VALUE;
    private int bottom;
    private String text = "";

    /**
     * @param hold ms the banner stays up
     * @param slide ms a slide in or out takes
     */
    public MessageBanner(int hold, int slide) {
        this.hold = hold;
        this.slide = slide;
    }

    /**
     * Runs the task on a worker thread.
     */
    public static void runAsync(Runnable task) {
        TaskRunner.enqueue(task);
    }

    /**
     * Shows the text on the screen; while the banner is still moving, only its text changes.
     */
    public synchronized void showText(Screen screen, String text) {
        this.text = text;
        if (screen == null || y < bottom) {
            return;
        }
        int height = style.getFont().getHeight() + 4;
        bottom = App.getInstance().getHeight();
        y = bottom - 1;
        ListenerUtil.addPainter(screen, this);
        new Thread(new ScrollAnimator(this, bottom - screen.getBarHeight() - height, screen,
                Math.max(1.0, height * 100.0 / slide), bottom)).start();
    }

    public void paint(Surface g, ClipRegion region) {
        int top = (int) y;
        int w = region.getSize().getWidth();
        g.setColor(style.getColor());
        g.fillRect(0, top, w, style.getFont().getHeight() + 4);
        g.setFont(style.getFont());
        g.setColor(style.getFgColor());
        g.drawString(text, Math.max(2, (w - style.getFont().stringWidth(text)) / 2), top + 2);
    }

    static double getY(MessageBanner b) {
        return b.y;
    }

    static void setY(MessageBanner b, double y) {
        b.y = y;
    }

    static long getHold(MessageBanner b) {
        return b.hold;
    }
}
