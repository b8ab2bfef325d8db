package unnamed;

/**
 * Told when a property at a position changes.
 */
public interface PropertyObserver {

	public void propertyChanged(int position, Object property);
}
