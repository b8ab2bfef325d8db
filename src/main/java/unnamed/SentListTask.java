/*
 * Runnable that opens the sent-message list from the session's message store. When that store has
 * sessions, the current screen is pushed onto the controller's history, a wait screen with an
 * empty text shows while the ItemListScreen is built over those sessions and the key book, and the
 * new list is then filled.
 */
package unnamed;

final class SentListTask implements Runnable {

    private SafeboxMain controller;

    SentListTask(SafeboxMain controller) {
        this.controller = controller;
    }

    public final void run() {
        // Lists the sent messages, shown with "to". With none, an info message is shown and the
        // main screen follows.
        if (SafeboxMain.sessionOf(controller).getMessageStore().getSessions().size() > 0) {
            SafeboxMain.historyOf(controller).push(App.getInstance().getCurrentScreen());
            controller.showWaiting("");

            ItemListScreen sentList;
            SafeboxMain.showScreenOf(controller,
                    sentList = new ItemListScreen(SafeboxMain.getInstance(),
                    controller.strings.get("msent"),
                    SafeboxMain.sessionOf(controller).getMessageStore().getSessions(),
                    SafeboxMain.sessionOf(controller).getKeyBook(), false));
            // The assignment inside the showScreenOf call keeps the reference, so the list is
            // filled only after it has been put on screen.
            sentList.refreshList();
        } else {
            controller.showInfo(controller.strings.get("nosms"));
            controller.showMain();
        }
    }
}
