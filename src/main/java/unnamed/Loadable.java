package unnamed;

/**
 * A dialog: a box over the screen that was current when it opened, with its commands on the soft
 * keys. show() and showModal() block until it closes and give the chosen command; on the event
 * thread they keep dispatching events meanwhile, on other threads they wait. showAsync() returns
 * at once. A command closes the dialog unless a listener consumed it; hide() closes it without one.
 */
public class Loadable extends Screen {
    private static String defaultPosition = "Center";
    private static boolean commandButtons;
    private String position = defaultPosition;
    private Screen previous;
    private volatile boolean open;
    private TextItem selected;
    private long timeout;
    private int fixedWidth;
    private int fixedHeight;
    private int[] margins;
    private boolean menu;

    public Loadable() {
        this("Dialog", "");
    }

    public Loadable(String uiid, String title) {
        setStyleName(uiid);
        setTitle(title);
    }

    /**
     * Whether added commands also appear as buttons in the dialog.
     */
    public static void setCommandsAsButtons(boolean commandButtons) {
        Loadable.commandButtons = commandButtons;
    }

    /**
     * Where dialogs open: "North", "South" or centred.
     */
    public static void setDefaultPosition(String position) {
        defaultPosition = position;
    }

    public void addCommand(TextItem command) {
        super.addCommand(command);
        if (commandButtons) {
            add(command);
        }
    }

    public void setTimeout(long ms) {
        timeout = ms;
    }

    public void setWidth(int width) {
        fixedWidth = width;
        super.setWidth(width);
    }

    public void setHeight(int height) {
        fixedHeight = height;
        super.setHeight(height);
    }

    /**
     * The dialog box style.
     */
    public void setPopupLayout(Layout style) {
        setStyle(style);
    }

    /**
     * A menu opens at the bottom, above the soft keys.
     */
    public void setMenu(boolean menu) {
        this.menu = menu;
    }

    public boolean isShowing() {
        return open;
    }

    /**
     * True once the dialog is closed (or before it opens).
     */
    public boolean isReady() {
        return !open;
    }

    public void show() {
        showModal();
    }

    /**
     * Shows the dialog in the given distances from the screen edges.
     */
    public TextItem showAt(int top, int bottom, int left, int right, boolean includeTitle, boolean modal) {
        margins = new int[] {top, bottom, left, right};
        if (modal) {
            return showModal();
        }
        showAsync();
        return null;
    }

    /**
     * Shows the dialog packed at the position; a modal one blocks.
     */
    public void open(String position, boolean modal) {
        this.position = position;
        if (modal) {
            showModal();
        } else {
            showAsync();
        }
    }

    public void showAsync() {
        App app = App.getInstance();
        selected = null;
        if (!open) {
            previous = app.getCurrentScreen();
            open = true;
        }
        app.scheduleScreen(this, false);
        if (timeout > 0) {
            final long ms = timeout;
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(ms);
                    } catch (InterruptedException e) {
                    }
                    hide();
                }
            }).start();
        }
    }

    public TextItem showModal() {
        showAsync();
        App app = App.getInstance();
        while (open) {
            if (app.isEdt()) {
                app.pump();
            } else {
                synchronized (this) {
                    try {
                        if (open) {
                            wait();
                        }
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
        return selected;
    }

    public void close(TextItem command) {
        selected = command;
        hide();
    }

    /**
     * Closes the dialog; if it is current, the screen under it comes back.
     */
    public void hide() {
        synchronized (this) {
            if (!open) {
                return;
            }
            open = false;
            notifyAll();
        }
        App app = App.getInstance();
        Screen back = getBackground();
        if (app.getCurrentScreen() == this && back != null) {
            app.scheduleScreen(back, true);
        }
    }

    /**
     * The screen under the dialog: the one it opened over, skipping dialogs closed meanwhile.
     */
    Screen getBackground() {
        Screen back = previous;
        while (back instanceof Loadable && !((Loadable) back).open) {
            back = ((Loadable) back).previous;
        }
        return back;
    }

    protected Size calcPreferredSize() {
        Layout style = getStyle();
        Component title = getTitleComponent();
        int th = titleHeight();
        return new Size(Math.max(getContentPane().getPreferredWidth(), th == 0 ? 0 : title.getPreferredWidth())
                + style.getPadding(false, 1) + style.getPadding(false, 3),
                getContentPane().getPreferredHeight() + th + style.getPadding(false, 0) + style.getPadding(false, 2));
    }

    /**
     * Bounds from showAt, else the set (or preferred) size at the position.
     */
    void doLayout() {
        int w = App.getInstance().getWidth();
        int h = App.getInstance().getHeight();
        int barHeight = getBarHeight();
        int x, y, dw, dh;
        if (margins != null) {
            x = margins[2];
            y = margins[0];
            dw = w - x - margins[3];
            dh = h - y - margins[1];
        } else {
            dw = Math.min(fixedWidth > 0 ? fixedWidth : getPreferredWidth(), w);
            dh = Math.min(fixedHeight > 0 ? fixedHeight : getPreferredHeight(), h - barHeight);
            x = (w - dw) / 2;
            if ("North".equals(position)) {
                y = 0;
            } else if (menu || "South".equals(position)) {
                y = h - barHeight - dh;
            } else {
                y = (h - barHeight - dh) / 2;
            }
        }
        setX(x);
        setY(y);
        super.setWidth(dw);
        super.setHeight(dh);
        layoutParts(0);
    }

    /**
     * The painted box is the whole screen: the screen under the dialog and the soft keys too.
     */
    public int getPaintOffsetX() {
        return -getX();
    }

    public int getPaintOffsetY() {
        return -getY();
    }

    public int getPaintWidth() {
        return App.getInstance().getWidth();
    }

    public int getPaintHeight() {
        return App.getInstance().getHeight();
    }

    /**
     * The screen under it, then the box.
     */
    public void paint(Surface g) {
        Screen back = getBackground();
        if (back != null) {
            back.paint(g);
        }
        super.paint(g);
    }
}
