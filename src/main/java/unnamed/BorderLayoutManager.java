/*
 * Places up to five components in the named regions of a container. The north and south bands take
 * their preferred heights across the free width, east and west take their preferred widths over
 * the height left between the bands, and the center fills the rest. addLayoutComponent and
 * removeComponent keep the five region fields in step with the container, layoutContainer reads
 * them to set each component's bounds, and preferredLayoutSize adds their preferred sizes plus
 * margins and padding.
 */
package unnamed;

public final class BorderLayoutManager extends LayoutBase {
    /**
     * Each region holds at most one component, and null means the region is empty.
     */
    private Component north;
    private Component south;
    private Component center;
    private Component west;
    private Component east;

    /**
     * The constraint must equal one of the five region strings; null or any other value throws
     * IllegalArgumentException.
     */
    public final void addLayoutComponent(Object constraints, Component component, Container container) {
        if (constraints == null) {
            throw new IllegalArgumentException("Cannot add component to BorderLayout Container without constraint parameter");
        }

        Component near;
        
        if ("Center".equals(constraints)) {
            near = center;
            center = component;
        } else if ("North".equals(constraints)) {
            near = north;
            north = component;
        } else if ("South".equals(constraints)) {
            near = south;
            south = component;
        } else if ("East".equals(constraints)) {
            near = east;
            east = component;
        } else if ("West".equals(constraints)) {
            near = west;
            west = component;
        } else {
            throw new IllegalArgumentException(new StringBuffer("cannot add to layout: unknown constraint: ").append(constraints).toString());
        }

        // A different component already in that region is removed from the container so only one
        // stays, while re-adding the same component to its own region keeps it.
        if (near != null && near != component) {
            container.removeComponent(near);
        }
    }

    public final void removeComponent(Component component) {
        if (component == center) {
            center = null;
        } else if (component == north) {
            north = null;
        } else if (component == south) {
            south = null;
        } else if (component == east) {
            east = null;
        } else if (component == west) {
            west = null;
        }
    }

    /**
     * Any component that is not the center, north, south or east one yields West, including one
     * not in this layout at all.
     */
    public final Object constraintOf(Component component) {
        if (component == center) {
            return "Center";
        }

        if (component == north) {
            return "North";
        }

        if (component == south) {
            return "South";
        }

        return component == east ? "East" : "West";
    }

    /**
     * Bands come before sides so that east and west span only the height between them, and sides
     * come before the center so it gets the remaining rectangle. For example, take a 200 by 300
     * container with no padding, gaps or margins. A north of preferred height 20 sets top to 20, a
     * south of 30 sets bottom to 270, an east of width 50 moves right to 150 and a west of 40
     * moves left to 40. The center then gets 110 by 250 at (40, 20).
     */
    public final void layoutContainer(Container container) {
        Layout layout = container.getStyle();
        // Margin and padding sides 0 and 2 are vertical, 1 and 3 horizontal. The free area runs
        // from top to bottom and from left to right.
        int top = layout.getPadding(false, 0);
        int bottomPadding = layout.getPadding(false, 2);
        int bottom = container.getLayoutHeight() - container.getBottomGap() - bottomPadding;
        int left = layout.getPadding(container.isRTL(), 1);
        int right = container.getLayoutWidth() - container.getSideGap() - layout.getPadding(container.isRTL(), 3);
        int containerWidth = container.getWidth();
        int containerHeight = container.getHeight();
        boolean rtl = container.isRTL();

        if (rtl) {
            left += container.getSideGap();
        }

        if (north != null) {
            Component component = north;
            placeBand(container, component, right, left, containerHeight);
            // The band is offset from the current top by its top margin, and top then moves past
            // its height and both vertical margins.
            component.setY(top + component.getStyle().getMargin(false, 0));
            top += component.getHeight() + component.getStyle().getMargin(false, 0) + component.getStyle().getMargin(false, 2);
        }

        if (south != null) {
            Component component = south;
            placeBand(container, component, right, left, containerHeight);
            // The south band sits against the current bottom less its bottom margin, and bottom
            // moves up by its height and both margins.
            component.setY(bottom - component.getHeight() - component.getStyle().getMargin(false, 2));
            bottom -= component.getHeight() + component.getStyle().getMargin(false, 0) + component.getStyle().getMargin(false, 2);
        }

        Component fillEast = east;
        Component fillWest = west;

        // In right-to-left mode the West component is placed at the right edge and the East
        // component at the left.
        if (rtl) {
            fillEast = west;
            fillWest = east;
        }

        if (fillEast != null) {
            Component component = fillEast;
            placeSide(fillEast, containerWidth, bottom, top);
            component.setX(right - component.getWidth() - component.getStyle().getMargin(container.isRTL(), 3));
            right -= component.getWidth() + component.getStyle().getMargin(false, 1) + component.getStyle().getMargin(false, 3);
        }

        if (fillWest != null) {
            Component component = fillWest;
            placeSide(fillWest, containerWidth, bottom, top);
            component.setX(left + component.getStyle().getMargin(container.isRTL(), 1));
            left += component.getWidth() + component.getStyle().getMargin(false, 1) + component.getStyle().getMargin(false, 3);
        }

        if (center != null) {
            Component component = center;
            component.setWidth(right - left - component.getStyle().getMargin(false, 1) - component.getStyle().getMargin(false, 3));
            component.setHeight(bottom - top - component.getStyle().getMargin(false, 0) - component.getStyle().getMargin(false, 2));
            component.setX(left + component.getStyle().getMargin(container.isRTL(), 1));
            component.setY(top + component.getStyle().getMargin(false, 0));
        }
    }

    /**
     * Caps the preferred width at maxWidth, which is the whole container width here, and stretches
     * the height over the span between top and bottom less the vertical margins.
     */
    private static void placeSide(Component component, int maxWidth, int bottom, int top) {
        component.setWidth(Math.min(maxWidth, component.getPreferredWidth()));
        component.setHeight(bottom - top - component.getStyle().getMargin(false, 0) - component.getStyle().getMargin(false, 2));
        component.setY(top + component.getStyle().getMargin(false, 0));
    }

    /**
     * Stretches the band over the span between left and right less its horizontal margins and caps
     * its preferred height at maxHeight, the container height; the caller sets y.
     */
    private static void placeBand(Component container, Component component, int right, int left, int maxHeight) {
        component.setWidth(right - left - component.getStyle().getMargin(false, 1) - component.getStyle().getMargin(false, 3));
        component.setHeight(Math.min(maxHeight, component.getPreferredHeight()));
        component.setX(left + component.getStyle().getMargin(container.isRTL(), 1));
    }

    /**
     * Sides and center sit in one row, so their widths add and the tallest of them sets the
     * height, while north and south stack on that row. For example, east 50, west 40 and center
     * 100 wide with heights 200, 150 and 180 give 190 by 200. A north of 300 by 20 makes it 300 by
     * 220, and a south of height 30 makes it 300 by 250, before padding is added.
     */
    public final Size preferredLayoutSize(Container container) {
        Size size = new Size(0, 0);

        if (east != null) {
            size.setWidth(east.getPreferredWidth() + east.getStyle().getMargin(false, 1) + east.getStyle().getMargin(false, 3));
            size.setHeight(Math.max(east.getPreferredHeight() + east.getStyle().getMargin(false, 0) + east.getStyle().getMargin(false, 2), size.getHeight()));
        }
        if (west != null) {
            size.setWidth(size.getWidth() + west.getPreferredWidth() + west.getStyle().getMargin(false, 1) + west.getStyle().getMargin(false, 3));
            size.setHeight(Math.max(west.getPreferredHeight() + west.getStyle().getMargin(false, 0) + west.getStyle().getMargin(false, 2), size.getHeight()));
        }
        if (center != null) {
            size.setWidth(size.getWidth() + center.getPreferredWidth() + center.getStyle().getMargin(false, 1) + center.getStyle().getMargin(false, 3));
            size.setHeight(Math.max(center.getPreferredHeight() + center.getStyle().getMargin(false, 0) + center.getStyle().getMargin(false, 2), size.getHeight()));
        }
        if (north != null) {
            size.setWidth(Math.max((north.getPreferredWidth() + north.getStyle().getMargin(false, 1) + north.getStyle().getMargin(false, 3)), size.getWidth()));
            size.setHeight(size.getHeight() + north.getPreferredHeight() + north.getStyle().getMargin(false, 0) + north.getStyle().getMargin(false, 2));
        }
        if (south != null) {
            size.setWidth(Math.max((south.getPreferredWidth() + south.getStyle().getMargin(false, 1) + south.getStyle().getMargin(false, 3)), size.getWidth()));
            size.setHeight(size.getHeight() + south.getPreferredHeight() + south.getStyle().getMargin(false, 0) + south.getStyle().getMargin(false, 2));
        }

        size.setWidth(size.getWidth() + container.getStyle().getPadding(false, 1) + container.getStyle().getPadding(false, 3));
        size.setHeight(size.getHeight() + container.getStyle().getPadding(false, 0) + container.getStyle().getPadding(false, 2));
        return size;
    }
}
