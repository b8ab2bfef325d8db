package unnamed;

/**
 * A layout manager: places the components of a container and computes its preferred size.
 * Managers without constraints keep the defaults.
 */
public abstract class LayoutBase {

    public void addLayoutComponent(Object constraint, Component component, Container container) {
    }

    public void removeComponent(Component component) {
    }

    public Object constraintOf(Component component) {
        return null;
    }

    public abstract void layoutContainer(Container container);

    public abstract Size preferredLayoutSize(Container container);
}
