package unnamed;

import com.garneno.miabo.Stamp;

/**
 * Asks for confirmation, deletes the note through session removeNote(note), and reloads the message list
 * if that screen was current.
 */
final class DeleteNoteTask implements Runnable {
    private SafeboxMain controller;

    private final Stamp note;

    private final boolean goBackAfter;

    DeleteNoteTask(SafeboxMain controller, Stamp note, boolean goBackAfter) {
        this.controller = controller;

        this.note = note;
        this.goBackAfter = goBackAfter;
    }

    public final void run() {
        // The current screen is captured before confirm runs.
        Screen current = App.getInstance().getCurrentScreen();
        if (controller.confirm(controller.strings.get("cdelnote"))) {
            SafeboxMain.sessionOf(controller).removeNote(note);
            if (current instanceof MessageListScreen) {
                ((MessageListScreen) current).reloadNotes();
            }
            if (goBackAfter) {
                controller.goBack();
            }
        }
    }

}
