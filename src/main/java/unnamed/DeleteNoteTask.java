package unnamed;

import com.garneno.miabo.Stamp;

/**
 * Asks for confirmation, deletes the note through session removeNote(sticker), and reloads the message list
 * if that screen was current.
 */
final class DeleteNoteTask implements Runnable {
    private SafeboxMain controller;

    private final Stamp sticker;

    private final boolean showContactsAfter;

    DeleteNoteTask(SafeboxMain controller, Stamp sticker, boolean showContactsAfter) {
        this.controller = controller;

        this.sticker = sticker;
        this.showContactsAfter = showContactsAfter;
    }

    public final void run() {
        // The current screen is captured before confirm runs.
        Screen current = App.a().k();
        if (controller.confirm(controller.strings.a("cdelnote"))) {
            SafeboxMain.sessionOf(controller).removeNote(sticker);
            if (current instanceof MessageListScreen) {
                ((MessageListScreen) current).reloadMessages();
            }
            if (showContactsAfter) {
                controller.showContacts();
            }
        }
    }

}
