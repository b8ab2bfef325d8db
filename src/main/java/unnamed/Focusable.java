package unnamed;

/**
 * Specification for "focusable" components (i.e. components that
 * can accept input).
 */
public interface Focusable {

    /**
     * Returns whether this component can accept input.
     */
    public boolean isFocusable();
    
    /**
     * Set the focus listener for this component.
     * 
     * @param surface the surface to attach
     */
    public void setFocusListener(Surface surface);
}
