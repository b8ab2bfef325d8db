package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * A form: a title at the top, the content pane (the components added to the screen, placed by the
 * screen's layout manager, scrolled to keep the focused one in view) and the soft-key bar of its
 * commands at the bottom. Soft keys go to the bar; up and down move the focus among focusable
 * components unless the focused one uses them; other keys go to the focused component. A chosen
 * command goes to the command listeners (fireCommand).
 */
public class Screen extends Container {
    public static final int KEY_LEFT = -6;
    public static final int KEY_RIGHT = -7;
    public static final int KEY_RIGHT_ALT = -22;
    /** The back key. */
    public static final int KEY_BACK = -11;
    /** The clear key and backspace. */
    public static final int KEY_CLEAR = -8;
    public static final int KEY_CLEAR_ALT = 8;
    /**
     * Set while a combo box popup is open.
     */
    static boolean reverseCommands;

    /**
     * The select and cancel commands of menu popups.
     */
    TextItem selectCommand;
    TextItem cancelCommand;
    /**
     * Components animated while this screen is current.
     */
    Vector animated = new Vector();
    /**
     * Painters drawn over the screen (ListenerUtil).
     */
    Vector painters = new Vector();
    private ImageButton title;
    private Container contentPane;
    private SoftButtonBar bar;
    private Component focused;
    private TextItem backCommand;
    private TextItem defaultCommand;
    private EventDispatcher commandListeners = new EventDispatcher();
    private boolean scrollable = true;
    private int scrollY;
    private int viewTop;
    private int viewHeight;
    private int tint;

    public Screen() {
        AppContext ctx = AppContext.getInstance();
        selectCommand = new TextItem(ctx.getText("select", "Select"));
        cancelCommand = new TextItem(ctx.getText("cancel", "Cancel"));
        title = new ImageButton(ctx.getTitle());
        title.setStyleName("Title");
        title.parent = this;
        contentPane = new Container();
        contentPane.setStyleName("ContentPane");
        contentPane.parent = this;
        bar = new SoftButtonBar(this);
        bar.parent = this;
        setStyleName("Form");
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setLayout(LayoutBase layout) {
        contentPane.setLayout(layout);
    }

    public void addComponent(Object constraint, Component c) {
        contentPane.addComponent(constraint, c);
    }

    /**
     * Adds a button that chooses the command.
     */
    public void add(TextItem command) {
        addComponent(new Button(command));
    }

    public void removeComponent(Component c) {
        contentPane.removeComponent(c);
    }

    public int getComponentCount() {
        return contentPane.getComponentCount();
    }

    public Component getComponentAt(int i) {
        return contentPane.getComponentAt(i);
    }

    public Container getContentPane() {
        return contentPane;
    }

    /**
     * The title area.
     */
    public Component getTitleComponent() {
        return title;
    }

    public void setScrollable(boolean b) {
        scrollable = b;
    }

    public void addCommand(TextItem command) {
        bar.addItem(command);
    }

    public void addCommand(TextItem command, int index) {
        bar.insertItem(command, Math.min(index, bar.size()));
    }

    public void removeCommand(TextItem command) {
        bar.removeItem(command);
    }

    public void setBackCommand(TextItem command) {
        backCommand = command;
    }

    public void setCancelCommand(TextItem command) {
        setBackCommand(command);
    }

    public void setDefaultCommand(TextItem command) {
        defaultCommand = command;
    }

    public TextItem getDefaultItem() {
        return defaultCommand;
    }

    /**
     * The back command, chosen by the back key.
     */
    public TextItem getBackCommand() {
        return backCommand;
    }

    /**
     * The clear command: none, so the clear key goes to the focused component.
     */
    public TextItem getClearKeyCommand() {
        return null;
    }

    public void addCommandListener(CommandHandler l) {
        commandListeners.addListener(l);
    }

    public void setCommandListener(CommandHandler l) {
        addCommandListener(l);
    }

    /**
     * Sends the command to the command listeners; a dialog then closes with it unless a listener
     * consumed the event.
     */
    public void fireCommand(TextItem command) {
        CommandEvent e = new CommandEvent(command);
        commandListeners.fireCommand(e);
        if (!e.isConsumed() && this instanceof Loadable) {
            ((Loadable) this).close(command);
        }
    }

    public void show() {
        App.getInstance().scheduleScreen(this, false);
    }

    public void replace() {
        App.getInstance().scheduleScreen(this, true);
    }

    /**
     * Transitions are not kept or played; screens change at once.
     */
    public void setShowTransition(AbstractNavigation t) {
    }

    /**
     * Transitions are not kept or played; screens change at once.
     */
    public void setHideTransition(AbstractNavigation t) {
    }

    public void setShowEffect(AbstractNavigation t) {
        setShowTransition(t);
    }

    public void setHideEffect(AbstractNavigation t) {
        setHideTransition(t);
    }

    public Component getFocusedItem() {
        return focused;
    }

    /**
     * Moves the focus to c (null for none) and scrolls it into view.
     */
    public void setFocusedItem(Component c) {
        if (focused != null) {
            focused.setFocus(false);
        }
        focused = c;
        if (c != null) {
            c.setFocus(true);
        }
        scrollToFocus();
        repaint();
    }

    private static void collect(Container c, Vector v) {
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component child = c.getComponentAt(i);
            if (child.isVisible() && child.isFocusTraversable()) {
                v.addElement(child);
            } else if (child instanceof Container) {
                collect((Container) child, v);
            }
        }
    }

    private void moveFocus(boolean down) {
        Vector v = new Vector();
        collect(contentPane, v);
        int i = v.indexOf(focused) + (down ? 1 : -1);
        if (focused != null && i >= 0 && i < v.size()) {
            setFocusedItem((Component) v.elementAt(i));
        } else if (scrollable) {
            scrollY += (down ? 2 : -2) * contentPane.getStyle().getFont().getHeight();
            scrollToFocus();
            repaint();
        }
    }

    public void onKeyPressed(int keyCode) {
        int action = App.getInstance().getGameAction(keyCode);
        if (isBarKey(keyCode, action)) {
            bar.onKeyPressed(keyCode);
        } else if ((action == GameCanvas.UP || action == GameCanvas.DOWN) && (focused == null || !focused.scrolls(action == GameCanvas.DOWN))) {
            moveFocus(action == GameCanvas.DOWN);
        } else if (focused != null) {
            focused.onKeyPressed(keyCode);
        }
    }

    public void onKeyReleased(int keyCode) {
        if (isBarKey(keyCode, App.getInstance().getGameAction(keyCode))) {
            bar.onKeyReleased(keyCode);
        } else if (focused != null) {
            focused.onKeyReleased(keyCode);
        }
    }

    private boolean isBarKey(int keyCode, int action) {
        return keyCode == KEY_LEFT || keyCode == KEY_RIGHT || keyCode == KEY_RIGHT_ALT
                || keyCode == KEY_BACK && getBackCommand() != null
                || (keyCode == KEY_CLEAR || keyCode == KEY_CLEAR_ALT) && getClearKeyCommand() != null
                || action == GameCanvas.FIRE && App.getInstance().isLeftSoft();
    }

    /**
     * Lays the screen out again if it is showing, and repaints.
     */
    public void relayout() {
        if (App.getInstance() != null && App.getInstance().getCurrentScreen() == this) {
            doLayout();
            repaint();
        }
    }

    void doLayout() {
        setX(0);
        setY(0);
        setWidth(App.getInstance().getWidth());
        setHeight(App.getInstance().getHeight());
        layoutParts(getBarHeight());
    }

    /**
     * The empty bar (preferred height 0) takes no room.
     */
    int getBarHeight() {
        return bar.getPreferredHeight();
    }

    /**
     * The height the title takes: none without a title text, else its preferred height.
     */
    int titleHeight() {
        return title.getText().length() == 0 ? 0 : title.getPreferredHeight();
    }

    /**
     * Places bar, title and content inside the current bounds; reserved is the room the bar takes
     * at the bottom of these bounds.
     */
    void layoutParts(int reserved) {
        int w = App.getInstance().getWidth();
        int barHeight = getBarHeight();
        place(bar, -getX(), App.getInstance().getHeight() - barHeight - getY(), w, barHeight);
        Layout s = getStyle();
        int left = s.getPadding(false, 1);
        int top = s.getPadding(false, 0);
        int inner = getWidth() - left - s.getPadding(false, 3);
        int th = titleHeight();
        place(title, left, top, inner, th);
        viewTop = top + th;
        viewHeight = getHeight() - reserved - viewTop - s.getPadding(false, 2);
        place(contentPane, left, viewTop, inner, scrollable ? Math.max(viewHeight, contentPane.getPreferredHeight()) : viewHeight);
        if (focused == null || focused.getScreen() != this) {
            Vector v = new Vector();
            collect(contentPane, v);
            setFocusedItem(v.size() > 0 ? (Component) v.elementAt(0) : null);
        }
        scrollToFocus();
    }

    static void place(Component c, int x, int y, int w, int h) {
        c.setX(x);
        c.setY(y);
        c.setWidth(w);
        c.setHeight(h);
        if (c instanceof Container) {
            ((Container) c).doLayout();
        }
    }

    private void scrollToFocus() {
        if (focused != null && focused.getScreen() == this) {
            // In view when it fits, else covering the whole view.
            int fy = focused.getBoundsY() - contentPane.getBoundsY();
            int fe = fy + focused.getHeight() - viewHeight;
            scrollY = Math.max(Math.min(fy, fe), Math.min(scrollY, Math.max(fy, fe)));
        }
        scrollY = Math.max(0, Math.min(scrollY, contentPane.getHeight() - viewHeight));
        contentPane.setY(viewTop - scrollY);
    }

    /**
     * Content first, then title and bar over it, then the painters over everything.
     */
    public void paint(Surface g) {
        paintBackground(g);
        g.move(getX(), getY());
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.setClip(contentPane.getX(), viewTop, contentPane.getWidth(), viewHeight);
        contentPane.paint(g);
        g.setClip(cx, cy, cw, ch);
        title.paint(g);
        bar.paint(g);
        g.move(-getX(), -getY());
        for (int i = 0; i < painters.size(); i++) {
            ((SelectionHandler) painters.elementAt(i)).paint(g, new ClipRegion(getX(), getY(), new Size(getWidth(), getHeight())));
        }
    }

    public void refresh() {
        super.refresh();
        title.refresh();
        contentPane.refresh();
        bar.refresh();
    }

    /**
     * Tint colour for the screen under a dialog.
     */
    public int getTint() {
        return tint;
    }

    public void setTint(int tint) {
        this.tint = tint;
    }

    /**
     * The soft-key style; a popup takes it from its owner.
     */
    public Layout getSoftButtonStyle() {
        return bar.getStyle();
    }

    public void setSoftButtonStyle(Layout style) {
        bar.setStyle(style);
    }

    /**
     * Whether the first command goes to the right soft key (the look and feel's reverse flag).
     */
    public boolean isSwapped() {
        return AppContext.getInstance().getPainter().isPainted();
    }

    /**
     * Menus are not closed when a single command is left.
     */
    public boolean isAutoClose() {
        return false;
    }

    public void closeMenu() {
    }

    /**
     * The menu of the commands not on a soft button, in the order they were added.
     */
    public Component getMenuView(Vector items) {
        Vector menu = new Vector();
        for (int i = items.size() - bar.getButtons().length; i >= 0; i--) {
            menu.addElement(items.elementAt(i));
        }
        return new ListBox(menu);
    }

    /**
     * Shows a menu popup above the soft keys, over the right three quarters of the screen.
     */
    public TextItem show(Loadable popup) {
        int h = App.getInstance().getHeight();
        int bottom = getBarHeight();
        return popup.showAt(Math.max(0, h - bottom - popup.getPreferredHeight()), bottom, App.getInstance().getWidth() / 4, 0, true, true);
    }

    public static SoftButtonBar getSoftButtonBar(Screen s) {
        return s.bar;
    }

    /**
     * The command selected in a menu list, or null.
     */
    public static TextItem getMenuItem(Component menu) {
        Object o = menu instanceof ListBox ? ((ListBox) menu).getSelectedItem() : null;
        return o instanceof TextItem ? (TextItem) o : null;
    }

    /**
     * Called for a screen left behind by a menu command (true when a dialog covers it); the mark
     * is not kept.
     */
    public static void setPending(Screen s, boolean b) {
    }
}
