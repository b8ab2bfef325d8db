/*
 * Places a container's children in a grid of equal cells: layoutContainer splits the room inside
 * the padding into rows by columns cells and fills them row by row, while preferredLayoutSize
 * sizes every cell for the largest child.
 */
package unnamed;

/**
 * Grid of equal cells, filled row by row.
 */
public final class GridLayout extends LayoutBase {
    private int rows;
    private int columns;

    public GridLayout(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
    }

    public final void layoutContainer(Container parent) {
        Layout s = parent.getStyle();
        int x = s.getPadding(false, 1);
        int y = s.getPadding(false, 0);
        // Integer division drops the remainder: width 101 with paddings 2 and 2 over 3 columns
        // gives cells of 32, leaving 1 pixel unused.
        int cw = (parent.getWidth() - x - s.getPadding(false, 3)) / columns;
        int ch = (parent.getHeight() - y - s.getPadding(false, 2)) / rows;
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component c = parent.getComponentAt(i);
            Layout m = c.getStyle();
            // Child i takes column i % columns and row i / columns; with 3 columns child 4 sits in
            // column 1, row 1.
            c.setX(x + (i % columns) * cw + m.getMargin(false, 1));
            c.setY(y + (i / columns) * ch + m.getMargin(false, 0));
            c.setWidth(cw - m.getMargin(false, 1) - m.getMargin(false, 3));
            c.setHeight(ch - m.getMargin(false, 0) - m.getMargin(false, 2));
        }
    }

    public final Size preferredLayoutSize(Container parent) {
        int w = 0, h = 0;
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component c = parent.getComponentAt(i);
            Layout m = c.getStyle();
            w = Math.max(w, c.getPreferredWidth() + m.getMargin(false, 1) + m.getMargin(false, 3));
            h = Math.max(h, c.getPreferredHeight() + m.getMargin(false, 0) + m.getMargin(false, 2));
        }
        Layout s = parent.getStyle();
        // Each cell gets the largest child's size, so the grid is that times columns and rows,
        // plus padding.
        return new Size(w * columns + s.getPadding(false, 1) + s.getPadding(false, 3),
                h * rows + s.getPadding(false, 0) + s.getPadding(false, 2));
    }
}
