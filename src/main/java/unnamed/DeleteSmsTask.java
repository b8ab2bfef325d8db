/*
 * After confirm succeeds, removes the entry with the given id from the session, refreshes the
 * current ItemListScreen, and goes back when goBackAfter is set.
 */
package unnamed;

final class DeleteSmsTask implements Runnable {
    private SafeboxMain controller;

    private final Object id;

    private final boolean goBackAfter;

    DeleteSmsTask(SafeboxMain controller, Object id, boolean goBackAfter) {
        this.controller = controller;

        this.id = id;
        this.goBackAfter = goBackAfter;
    }

    public final void run() {
        // Read before confirm runs, so the refresh targets the screen current when the task
        // started; declining does nothing.
        Screen current = App.getInstance().getCurrentScreen();
        if (controller.confirm(controller.strings.get("delsms"))) {
            SafeboxMain.sessionOf(controller).remove(id);
            // Once the message store size reaches zero or below after the deletion, smsInbox is given
            // null.
            if (SafeboxMain.sessionOf(controller).getMessageStore().size() <= 0) {
                controller.smsInbox.show(null);
            }
            if (current instanceof ItemListScreen) {
                ((ItemListScreen) current).refreshList();
            }
            if (goBackAfter) {
                controller.goBack();
            }
        }
    }

}
