package unnamed;

import com.garneno.miabo.Entry;

/**
 * Takes an outgoing entry one step further: first its text, then its recipients, then the kind of
 * message, and once all are set the controller sends it.
 */
final class RecipientTask implements Runnable {
    private SafeboxMain controller;

    private final Entry entry;

    RecipientTask(SafeboxMain controller, Entry entry) {
        this.controller = controller;
        this.entry = entry;
    }

    public final void run() {
        if (entry.getKind() == -1 && entry.getLabel().equals("")) {
            controller.showItem(entry, false);
        } else if (entry.getNameList().equals("")) {
            controller.showContactList(entry);
        } else if (entry.getKind() == -1) {
            SafeboxMain.showScreenOf(controller, new KeyMenuForm(controller, entry));
        } else {
            SafeboxMain.sessionOf(controller).sendSms(entry);
        }
    }
}
