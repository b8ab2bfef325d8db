package unnamed;

/**
 * Specification for "focusable" components (i.e. components that
 * can accept input).
 */
public interface Focusable {

    /**
     * Animation step; returns whether this component changed and needs a repaint.
     */
    public boolean animate();
    
    /**
     * Paints this component.
     * 
     * @param surface the surface to attach
     */
    public void paintFrame(Surface surface);
}
