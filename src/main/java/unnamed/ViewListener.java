package unnamed;

/**
 * EventDispatcher calls onResized for an active component and onShown otherwise.
 */
public interface ViewListener {

	public void onShown(Component c);

	public void onResized(Component c);
}
