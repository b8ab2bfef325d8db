/*
 * Opens the draft list as a Runnable that the main menu hands to MessageBanner.runAsync. An empty
 * message store only shows an info message and returns to the main screen.
 */
package unnamed;

import com.garneno.miabo.SafeBoxController;

final class DraftSender implements Runnable {
	private SafeboxMain controller;

	DraftSender(SafeboxMain controller) {
		this.controller = controller;
	}
	
	public final void run() {
		if (SafeboxMain.sessionOf(controller).getMessageStore().getItems().size() <= 0) {
			controller.showInfo(controller.strings.getText("nosms"));
			controller.showMain();
		} else {
			// The current screen is pushed on the history before switching so it can be returned
			// to, and the list is refreshed only after it is shown.
			SafeboxMain.historyOf(controller).push(App.getInstance().getCurrentScreen());
			controller.showWaiting("");
			ItemListScreen draftList = new ItemListScreen(SafeboxMain.getInstance(), SafeBoxController.strings.getText("draft"), SafeboxMain.sessionOf(controller).getMessageStore().getItems(), SafeboxMain.sessionOf(controller).getKeyBook(), true);
			SafeboxMain.showScreenOf(controller, draftList);
			draftList.refreshList();
		}
	}
}
