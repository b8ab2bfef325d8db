package unnamed;

import com.garneno.miabo.Entry;
import com.garneno.miabo.KeyRing;
import com.garneno.miabo.KeyRingStore;
import java.util.Vector;

/**
 * The key book: contacts sorted by name, with a tick for each contact in the selection. Selecting
 * a row ticks or unticks it. Opened for an entry, done makes the selection its recipients.
 */
public final class ContactListScreen extends BaseForm implements CommandHandler {
    private SafeboxMain navigator;
    private KeyRingStore keyBook;
    private Entry entry;
    private Vector rings;
    private Vector selection;
    private ListBox list;

    public ContactListScreen(SafeboxMain main, KeyRingStore keyBook, Entry entry) {
        navigator = main;
        this.keyBook = keyBook;
        this.entry = entry;
        selection = new Vector();
        rings = keyBook.list(false);
        setLayout(new BorderLayoutManager());
        setScrollable(false);
        list = new ListBox(rings);
        list.setRenderer(new ContactCellRenderer(this));
        list.addActionListener(this);
        add("Center", list);
        // Ids: 0 done (only for an entry), 1 new, 2 edit, 3 delete, 4 send key, 10 back.
        TextItem backBtn;
        addCommand(backBtn = new TextItem(main.strings.get("back"), 10));
        setBackCommand(backBtn);
        if (entry != null) {
            TextItem doneBtn;
            addCommand(doneBtn = new TextItem(main.strings.get("kdone"), 0));
            setDefaultCommand(doneBtn);
        }
        addCommand(new TextItem(main.strings.get("knew"), 1));
        addCommand(new TextItem(main.strings.get("kedit"), 2));
        addCommand(new TextItem(main.strings.get("del"), 3));
        addCommand(new TextItem(main.strings.get("ksend"), 4));
        setCommandListener(this);
    }

    /**
     * Returns the highlighted contact, or null when the list is empty.
     */
    private KeyRing getFocusedRing() {
        int i = list.getSelectedIndex();
        if (i >= 0 && i < rings.size()) {
            return (KeyRing) rings.elementAt(i);
        }
        return rings.size() > 0 ? (KeyRing) rings.elementAt(0) : null;
    }

    /**
     * The ticked contacts, or the highlighted one when none is ticked.
     */
    private Vector getChosen() {
        if (selection.size() > 0) {
            return selection;
        }
        Vector chosen = new Vector();
        if (getFocusedRing() != null) {
            chosen.addElement(getFocusedRing());
        }
        return chosen;
    }

    public final void handleCommand(CommandEvent cmd) {
        if (!(cmd.getSource() instanceof TextItem)) {
            // The list itself: tick or untick the highlighted contact.
            KeyRing ring = getFocusedRing();
            if (ring != null) {
                if (selection.contains(ring)) {
                    selection.removeElement(ring);
                } else {
                    selection.addElement(ring);
                }
                list.repaint();
            }
            return;
        }
        Vector chosen;
        switch (cmd.getCommand().getId()) {
            case 0:
                if ((chosen = getChosen()).size() <= 0) {
                    navigator.showAlert(navigator.strings.get("nocont"));
                    return;
                }
                entry.setNames(chosen);
                navigator.handleRecipient(entry);
                break;
            case 1:
                navigator.showContactPanel(null);
                break;
            case 2:
                if (getFocusedRing() != null) {
                    navigator.showContact(getFocusedRing());
                }
                break;
            case 3:
                if ((chosen = getChosen()).size() > 0) {
                    navigator.stopRing();
                    MessageBanner.runAsync(new DeleteKeysTask(navigator, chosen));
                }
                break;
            case 4:
                // Our public key goes to every chosen contact as an entry of kind 49.
                if ((chosen = getChosen()).size() > 0) {
                    Entry keyEntry = new Entry();
                    keyEntry.setKind(49);
                    keyEntry.setNames(chosen);
                    navigator.handleRecipient(keyEntry);
                }
                break;
            case 10:
                navigator.goBack();
                break;
        }
    }

    /**
     * Reloads the contacts from the key book and clears the selection.
     */
    public final void reloadContacts() {
        rings = keyBook.list(false);
        selection = new Vector();
        list.setModel(new ItemModel(rings));
    }

    public final void onKeyPressed(int keyCode) {
        super.onKeyPressed(keyCode);
        navigator.getSession().restartLockTimer();
    }

    /**
     * The ticked contacts, for ContactCellRenderer.
     */
    static Vector getSelection(ContactListScreen screen) {
        return screen.selection;
    }
}
