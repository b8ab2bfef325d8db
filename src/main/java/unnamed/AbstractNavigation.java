/*
 * Holds a pair of components for one navigation step and relayouts each one that is a Container
 * when the pair is set; subclasses draw through paintFrame and step through animate.
 */
package unnamed;

public abstract class AbstractNavigation implements Focusable {
    private Component first;
    private Component second;

    public final void setPair(Component first,Component second) {
        this.first = first;
        this.second = second;

        // A null member is stored but skipped here, and a component that is not a Container gets
        // no relayout.
        if (first != null) {
            if (first instanceof Container) {
                ((Container)first).relayout();
            }
        }

        if (second != null) {
            if (second instanceof Container) {
                ((Container)second).relayout();
            }
        }
    }



    // onEnter event
    public void onEnter() {
    }

    public final Component getSecond() {
        return second;
    }

    public final Component getFirst() {
        return first;
    }

    public void reset() {
        first = null;
        second = null;
    }

    public abstract void paintFrame(Surface listener);

    /**
     * By default the flag is ignored and this is returned, so calls can be chained.
     */
    public AbstractNavigation setActive(boolean active) {
        return this;
    }



    public abstract boolean animate();


}
