package unnamed;

/**
 * Shows the text of a plain SMS in a message box, then returns to the screen the message was
 * opened from.
 */
final class ShowTextTask implements Runnable {
    private SafeboxMain controller;

    private final String text;

    ShowTextTask(SafeboxMain controller, String text) {
        this.controller = controller;
        this.text = text;
    }

    public final void run() {
        controller.showInfo(text);
        controller.goBack();
    }
}
