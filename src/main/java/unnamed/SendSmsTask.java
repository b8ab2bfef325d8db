/*
 * Opens the list of stored messages when there are any. The current screen is pushed onto the
 * history, a waiting screen is shown, and then an ItemListScreen over the session's message
 * records and key book replaces it and is refreshed. With no records, an info message is shown and
 * the main screen returns.
 */
package unnamed;

import com.garneno.miabo.text.Strings;

final class SendSmsTask implements Runnable {

    private SafeboxMain controller;

    SendSmsTask(SafeboxMain controller) {
        this.controller = controller;
    }

    public final void run() {
        if (SafeboxMain.sessionOf(controller).getMessageStore().getRecords().size() > 0) {
            SafeboxMain.historyOf(controller).push(App.current().getCurrentScreen());
            controller.showWaiting("");

            ItemListScreen inboxList;
            SafeboxMain.showScreenOf(controller,
                    inboxList = new ItemListScreen(SafeboxMain.getInstance(),
                    Strings.get("insms"),
                    SafeboxMain.sessionOf(controller).getMessageStore().getRecords(),
                    SafeboxMain.sessionOf(controller).getKeyBook(), true));
            inboxList.refreshList();
        } else {
            controller.showInfo(controller.strings.get("nosms"));
            controller.showMain();
        }
    }
}
