/*
 * When the dispatcher reports an active component, shows the panel's current item again and places
 * it in the panel's item area; an inactive one is ignored.
 */
package unnamed;

final class PanelResizeListener implements ViewListener {

	private ContactPanel panel;

	PanelResizeListener(ContactPanel panel) {
		this.panel = panel;
	}

	public final void onTextCleared(Component c) {

	}

	public final void onTextEntered(Component c) {
		panel.showItem(ContactPanel.currentItemOf(panel));
		panel.placeItem(ContactPanel.currentItemOf(panel), panel.getItemArea());
	}
}
