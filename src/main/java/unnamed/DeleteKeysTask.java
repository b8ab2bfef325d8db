package unnamed;

import com.garneno.miabo.KeyRing;
import java.util.Vector;

final class DeleteKeysTask implements Runnable {

    private SafeboxMain controller;
    /**
     * Holds KeyRing elements; each one is deleted by its getNumber() value.
     */
    private final Vector keys;

    DeleteKeysTask(SafeboxMain controller, Vector keys) {
        this.controller = controller;
        this.keys = keys;
    }

    /**
     * Both answers end on the same screen: ContactListScreen is refreshed with reloadContacts() if it was current,
     * otherwise the previous screen comes back.
     */
    public final void run() {
        Screen current = App.getInstance().getCurrentScreen();
        if (controller.confirm(controller.strings.get("delkey"))) {
            try {
                // Keys are deleted in order. A failure stops the loop and leaves the earlier
                // deletions in place, then the error is shown and the previous screen comes back.
                for (int i = 0; i < keys.size(); i++) {
                    SafeboxMain.sessionOf(controller).getKeyBook().removeRing(((KeyRing) keys.elementAt(i)).getNumber());
                }
                if (!(current instanceof ContactListScreen)) {
                    controller.goBack();
                } else {
                    ((ContactListScreen) current).reloadContacts();
                }
            } catch (RuntimeException e) {
                controller.showError(e, false);
                controller.goBack();
            }
        } else {
            if (!(current instanceof ContactListScreen)) {
                controller.goBack();
            } else {
                ((ContactListScreen) current).reloadContacts();
            }
        }
    }
}
