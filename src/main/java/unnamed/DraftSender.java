package unnamed;

import com.garneno.miabo.SafeBoxController;

final class DraftSender implements Runnable {
	private SafeboxMain controller;

	DraftSender(SafeboxMain controller) {
		this.controller = controller;
	}
	
	public final void run() {
		// With no drafts, shows a notice and returns to the main menu instead of an empty list.
		if (SafeboxMain.sessionOf(controller).getStore().getDrafts().size() <= 0) {
			controller.showInfo(controller.strings.getText("nosms"));
			controller.showMain();
		} else {
			// The current screen is pushed before the waiting screen replaces it.
			SafeboxMain.historyOf(controller).push(DisplayManager.getInstance().getCurrent());
			controller.showWaiting("");
			ItemListScreen draftList = new ItemListScreen(SafeboxMain.getInstance(), SafeBoxController.strings.getText("draft"), SafeboxMain.sessionOf(controller).getStore().getDrafts(), SafeboxMain.sessionOf(controller).getKeyring(), true);
			SafeboxMain.showScreenOf(controller, draftList);
			// The list is refreshed after it is shown.
			draftList.refreshList();
		}
	}
}
