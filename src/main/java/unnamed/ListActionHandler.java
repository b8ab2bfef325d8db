package unnamed;

/**
 * Hands the action of KeyMenuForm's list to the form, with the list as source, and consumes it so
 * that it is handled once.
 */
final class ListActionHandler implements CommandHandler {
    private KeyMenuForm form;

    ListActionHandler(KeyMenuForm form) {
        this.form = form;
    }

    public final void handleCommand(CommandEvent event) {
        form.handleCommand(event);
        event.consume();
    }
}
