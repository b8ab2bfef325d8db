package unnamed;

import com.garneno.miabo.Stamp;

/**
 * Saves a note through the controller, which asks before it replaces a note with the same subject,
 * and returns to the note list once it is saved.
 */
final class SaveNoteTask implements Runnable {
    private SafeboxMain controller;

    private final Stamp note;

    SaveNoteTask(SafeboxMain controller, Stamp note) {
        this.controller = controller;
        this.note = note;
    }

    public final void run() {
        try {
            if (SafeboxMain.sessionOf(controller).saveNote(note)) {
                controller.goBack();
            }
        } catch (RuntimeException ex) {
            controller.showError(ex, true);
        }
    }
}
