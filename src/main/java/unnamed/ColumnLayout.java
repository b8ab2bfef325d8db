/*
 * Places a container's children one after another and reports the size that fits them. Both
 * methods add the same padding and margins, so a container sized by preferredLayoutSize holds its
 * children without overlap.
 */
package unnamed;

/**
 * Box layout: components one after another, each at its preferred size along the axis (1 in a
 * row, 2 in a column) and stretched across it.
 */
public final class ColumnLayout extends LayoutBase {
    /**
     * Any value other than 2 lays out a row.
     */
    private int axis;

    public ColumnLayout(int axis) {
        this.axis = axis;
    }

    public final void layoutContainer(Container parent) {
        Layout s = parent.getStyle();
        // Side index 0 is top, 1 left, 2 bottom, 3 right, as the margin names below show; the
        // cursor starts inside the padding.
        int x = s.getPadding(false, 1);
        int y = s.getPadding(false, 0);
        int w = parent.getWidth() - x - s.getPadding(false, 3);
        int h = parent.getHeight() - y - s.getPadding(false, 2);
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component c = parent.getComponentAt(i);
            Layout m = c.getStyle();
            int top = m.getMargin(false, 0), left = m.getMargin(false, 1);
            int right = m.getMargin(false, 3), bottom = m.getMargin(false, 2);
            if (axis == 2) {
                c.setX(x + left);
                c.setY(y + top);
                c.setWidth(w - left - right);
                c.setHeight(c.getPreferredHeight());
                // Example: top padding 4, children 20 and 30 high with margins of 2 above and
                // below: the first sits at y 6, the cursor moves to 28, the second sits at 30.
                y += top + c.getHeight() + bottom;
            } else {
                c.setX(x + left);
                c.setY(y + top);
                c.setWidth(c.getPreferredWidth());
                c.setHeight(h - top - bottom);
                x += left + c.getWidth() + right;
            }
        }
    }

    public final Size preferredLayoutSize(Container parent) {
        int w = 0, h = 0;
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component c = parent.getComponentAt(i);
            Layout m = c.getStyle();
            int cw = c.getPreferredWidth() + m.getMargin(false, 1) + m.getMargin(false, 3);
            int ch = c.getPreferredHeight() + m.getMargin(false, 0) + m.getMargin(false, 2);
            if (axis == 2) {
                // The cross axis takes the widest child and the main axis takes the sum, each with
                // margins, matching the cursor steps above.
                w = Math.max(w, cw);
                h += ch;
            } else {
                w += cw;
                h = Math.max(h, ch);
            }
        }
        Layout s = parent.getStyle();
        return new Size(w + s.getPadding(false, 1) + s.getPadding(false, 3),
                h + s.getPadding(false, 0) + s.getPadding(false, 2));
    }
}
