package unnamed;

final class DeleteSmsTask implements Runnable {
    private SafeboxMain controller;

    private final Object id;

    private final boolean showContactsAfter;

    DeleteSmsTask(SafeboxMain controller, Object id, boolean showContactsAfter) {
        this.controller = controller;

        this.id = id;
        this.showContactsAfter = showContactsAfter;
    }

    public final void run() {
        // The current screen is captured before confirm runs.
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
            if (showContactsAfter) {
                controller.showContacts();
            }
        }
    }

}
