package unnamed;

/**
 * EventDispatcher calls onTextEntered for an active component and onTextCleared otherwise.
 */
public interface ViewListener {

	public void onTextCleared(Component c);

	public void onTextEntered(Component c);
}
