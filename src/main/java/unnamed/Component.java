package unnamed;

/**
 * Base of every widget. Bounds are relative to the parent; a component paints itself at
 * (getX(), getY()) into a Surface whose origin is its parent's absolute position. The style comes
 * from the theme by the style name (UIID); the current style is the selected one while the
 * component has focus.
 */
public class Component implements Focusable, StyleListener {
    private int x;
    private int y;
    private int width;
    private int height;
    Container parent;
    private String styleName = "Component";
    private Layout style;
    private Layout selectedStyle;
    private SelectionHandler background;
    private ClipRegion clip;
    private boolean visible = true;
    private boolean traversable;
    private boolean enabled = true;
    private boolean focus;
    private boolean scrollVisible = true;

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Absolute x on the screen.
     */
    public int getBoundsX() {
        return parent == null ? x : x + parent.getBoundsX();
    }

    /**
     * Absolute y on the screen.
     */
    public int getBoundsY() {
        return parent == null ? y : y + parent.getBoundsY();
    }

    /**
     * With getBoundsX/Y these give the painted box to the paint queue: offset 0, width, height.
     */
    public int getPaintOffsetX() {
        return 0;
    }

    public int getPaintOffsetY() {
        return 0;
    }

    public int getPaintWidth() {
        return width;
    }

    public int getPaintHeight() {
        return height;
    }

    public ClipRegion getClipRegion() {
        return clip;
    }

    public void setClipRegion(ClipRegion clip) {
        this.clip = clip;
    }

    public int getPreferredWidth() {
        return calcPreferredSize().getWidth();
    }

    public int getPreferredHeight() {
        return calcPreferredSize().getHeight();
    }

    /**
     * Preferred size including padding; a plain component only has its padding.
     */
    protected Size calcPreferredSize() {
        Layout s = getStyle();
        return new Size(s.getPadding(false, 1) + s.getPadding(false, 3), s.getPadding(false, 0) + s.getPadding(false, 2));
    }

    public Container getParent() {
        return parent;
    }

    /**
     * The screen this component is on, or null.
     */
    public Screen getScreen() {
        Component c = this;
        while (c != null && !(c instanceof Screen)) {
            c = c.parent;
        }
        return (Screen) c;
    }

    /**
     * The current style: the selected one while focused.
     */
    public Layout getStyle() {
        return focus ? getSelectedStyle() : unselectedStyle();
    }

    private Layout unselectedStyle() {
        if (style == null) {
            setStyle(AppContext.getInstance().getLayout(getStyleName()));
        }
        return style;
    }

    public Layout getLayout() {
        return getStyle();
    }

    public Layout getSelectedStyle() {
        if (selectedStyle == null) {
            selectedStyle = AppContext.getInstance().getLayout(getStyleName() + ".sel");
        }
        return selectedStyle;
    }

    /**
     * Sets the unselected style.
     */
    public void setStyle(Layout layout) {
        style = layout;
    }

    public void setSelectedStyle(Layout layout) {
        selectedStyle = layout;
    }

    public void setStyleName(String name) {
        styleName = name;
        style = null;
        selectedStyle = null;
    }

    public String getStyleName() {
        return styleName;
    }

    public void setUIID(String name) {
        setStyleName(name);
    }

    /**
     * A name for the component; it is not kept and does not change the look.
     */
    public void setName(String name) {
    }

    /**
     * Drops both styles, so they are taken from the theme again.
     */
    public void refresh() {
        style = null;
        selectedStyle = null;
    }

    public boolean isRTL() {
        return false;
    }

    public void setAlignment(int align) {
        unselectedStyle().setAlignment(align);
        getSelectedStyle().setAlignment(align);
    }

    public void setPadding(int p) {
        unselectedStyle().setPadding(p, p, p, p);
        getSelectedStyle().setPadding(p, p, p, p);
    }

    public void setMargin(int m) {
        unselectedStyle().setSpacing(m);
        getSelectedStyle().setSpacing(m);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Whether up/down on the screen can move the focus to this component.
     */
    public void setFocusTraversable(boolean b) {
        traversable = b;
    }

    public void setFocusable(boolean b) {
        setFocusTraversable(b);
    }

    public boolean isFocusTraversable() {
        return traversable;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setFocus(boolean b) {
        if (focus != b) {
            focus = b;
            onFocusChange();
        }
    }

    public void setFocused(boolean b) {
        setFocus(b);
    }

    public boolean hasFocus() {
        return focus;
    }

    protected void onFocusChange() {
        repaint();
    }

    /**
     * True when the component holds content (a text field: non-empty text).
     */
    public boolean isActive() {
        return false;
    }

    public void setScrollVisible(boolean b) {
        scrollVisible = b;
    }

    public boolean isScrollVisible() {
        return scrollVisible;
    }

    /**
     * Whether the component uses up (false) or down (true) itself instead of moving the focus.
     */
    boolean scrolls(boolean down) {
        return false;
    }

    /**
     * Paints at the absolute position, for the paint queue.
     */
    public void paintTo(Surface g) {
        int ox = parent == null ? 0 : parent.getBoundsX();
        int oy = parent == null ? 0 : parent.getBoundsY();
        g.move(ox, oy);
        paint(g);
        g.move(-ox, -oy);
    }

    public void paint(Surface g) {
        paintBackground(g);
    }

    /**
     * Paints the style's background (its painter, else a TileRenderer) and the border.
     */
    public void paintBackground(Surface g) {
        Layout s = getStyle();
        SelectionHandler p = s.getPainter();
        if (p == null) {
            if (background == null) {
                background = new TileRenderer(this);
            }
            p = background;
        }
        p.paint(g, new ClipRegion(x, y, new Size(width, height)));
        if (s.getThickness() > 0) {
            g.setColor(s.getFgColor());
            for (int i = 0; i < s.getThickness(); i++) {
                g.drawRect(x + i, y + i, width - 1 - 2 * i, height - 1 - 2 * i);
            }
        }
    }

    /**
     * Repaints the current screen if this component is on a screen.
     */
    public void repaint() {
        if (App.getInstance() != null && getScreen() != null) {
            App.getInstance().repaint();
        }
    }

    /**
     * Animation step; true when the component changed and needs a repaint.
     */
    public boolean animate() {
        return false;
    }

    public void paintFrame(Surface surface) {
        paintTo(surface);
    }

    public void onStyleChanged(String property, Layout source) {
        repaint();
    }

    public void onKeyPressed(int keyCode) {
    }

    public void onKeyReleased(int keyCode) {
    }

    public void onClickAt(int x, int y) {
    }

    public void onPointerRelease(int x, int y) {
    }

    public void onSelectionRange(int[] x, int[] y) {
    }

    public void onMoveRange(int[] x, int[] y) {
    }
}
