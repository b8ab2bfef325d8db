package unnamed;

import java.util.Vector;

/**
 * A component holding others, placed by a layout manager (a column by default). Children paint
 * in the order they were added.
 */
public class Container extends Component {
    private Vector components = new Vector();
    private LayoutBase layout;

    public Container() {
        this(new ColumnLayout(2));
    }

    public Container(LayoutBase layout) {
        this.layout = layout;
        setStyleName("Container");
    }

    public void setLayout(LayoutBase layout) {
        this.layout = layout;
    }

    public void addComponent(Component c) {
        addComponent(null, c);
    }

    public void addComponent(Object constraint, Component c) {
        components.addElement(c);
        c.parent = this;
        layout.addLayoutComponent(constraint, c, this);
    }

    public void add(Component c) {
        addComponent(c);
    }

    public void add(Object constraint, Component c) {
        addComponent(constraint, c);
    }

    public void removeComponent(Component c) {
        components.removeElement(c);
        layout.removeComponent(c);
        c.parent = null;
    }

    public int getComponentCount() {
        return components.size();
    }

    public Component getComponentAt(int i) {
        return (Component) components.elementAt(i);
    }

    /**
     * Lays out the whole screen again (or only this container when it is on none) and repaints.
     */
    public void relayout() {
        Screen s = getScreen();
        if (s != null) {
            s.relayout();
        } else {
            doLayout();
        }
    }

    /**
     * Places the children, then lays out the child containers.
     */
    void doLayout() {
        layout.layoutContainer(this);
        for (int i = 0; i < components.size(); i++) {
            if (components.elementAt(i) instanceof Container) {
                ((Container) components.elementAt(i)).doLayout();
            }
        }
    }

    /**
     * Height and width of the laid-out area, and the room kept for scrollbars (none).
     */
    public int getLayoutHeight() {
        return getHeight();
    }

    public int getLayoutWidth() {
        return getWidth();
    }

    public int getBottomGap() {
        return 0;
    }

    public int getSideGap() {
        return 0;
    }

    protected Size calcPreferredSize() {
        return layout.preferredLayoutSize(this);
    }

    public void paint(Surface g) {
        paintBackground(g);
        g.move(getX(), getY());
        for (int i = 0; i < components.size(); i++) {
            Component c = (Component) components.elementAt(i);
            if (c.isVisible()) {
                c.paint(g);
            }
        }
        g.move(-getX(), -getY());
    }

    public void refresh() {
        super.refresh();
        for (int i = 0; i < components.size(); i++) {
            ((Component) components.elementAt(i)).refresh();
        }
    }
}
