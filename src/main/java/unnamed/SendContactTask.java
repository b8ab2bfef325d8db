package unnamed;

import com.garneno.miabo.Entry;
import com.garneno.miabo.KeyRing;

/**
 * Stores a contact in the key book. With send set, our public key then goes to the contact's
 * number (an entry of kind 49); otherwise the previous screen comes back.
 */
final class SendContactTask implements Runnable {
    private SafeboxMain controller;

    private final KeyRing ring;

    private final boolean send;

    SendContactTask(SafeboxMain controller, KeyRing ring, boolean send) {
        this.controller = controller;
        this.ring = ring;
        this.send = send;
    }

    public final void run() {
        try {
            SafeboxMain.sessionOf(controller).getKeyBook().saveRing(ring);
        } catch (RuntimeException ex) {
            controller.showError(ex, true);
            return;
        }
        if (send) {
            Entry entry = new Entry();
            entry.setKind(49);
            entry.addName(ring.getNumber());
            SafeboxMain.sessionOf(controller).sendSms(entry);
        } else {
            controller.goBack();
        }
    }
}
