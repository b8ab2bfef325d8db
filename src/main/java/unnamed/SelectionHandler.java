/*
 * Declares a single callback that paints onto a Surface within a ClipRegion.
 */
package unnamed;

public interface SelectionHandler {

	public void paint(Surface s, ClipRegion c);

}
