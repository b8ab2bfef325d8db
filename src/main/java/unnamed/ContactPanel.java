package unnamed;

import com.garneno.miabo.Entry;
import com.garneno.miabo.KeyRing;
import java.util.Enumeration;

import javax.microedition.lcdui.TextField;

/**
 * Adds or edits a contact: name, phone number, an optional password or IMEI from which a key is
 * made, and whether our public key is sent to the contact. Ok stores it through sendContact.
 */
public final class ContactPanel extends BaseForm implements CommandHandler {

    private SafeboxMain controller;

    /**
     * The contact being edited, or null for a new one.
     */
    private KeyRing ring;

    private PinTextField nameField;

    private PinTextField numberField;

    private PinTextField passwordField;

    private CheckBoxItem sendKey;

    public ContactPanel(SafeboxMain controller) {
        this(controller, (KeyRing) null);
    }

    /**
     * A new contact for the first number of the entry.
     */
    public ContactPanel(SafeboxMain controller, Entry entry) {
        this(controller, (KeyRing) null);
        Enumeration names = entry.getNames();
        if (names.hasMoreElements()) {
            numberField.setValue((String) names.nextElement());
        }
    }

    public ContactPanel(SafeboxMain controller, KeyRing ring) {
        this.controller = controller;
        this.ring = ring;
        setLayout(new ColumnLayout(2));
        nameField = new PinTextField(ring != null ? ring.getName() : "");
        nameField.setConstraint(TextField.ANY);
        nameField.setName(".");
        // Phone numbers use the "+123" mode: digits, and '+' on keys 0 and '*'.
        numberField = new PinTextField(ring != null ? ring.getNumber() : "");
        numberField.setConstraint(TextField.PHONENUMBER);
        numberField.setInputMode("+123");
        numberField.setInputModeOrder(new String[] {
            "+123"
        });
        numberField.setName(".");
        passwordField = new PinTextField();
        passwordField.setConstraint(TextField.ANY);
        passwordField.setName(".");
        sendKey = new CheckBoxItem(controller.strings.get("ksendk"));
        // A new contact gets our public key unless the box is cleared.
        sendKey.setChecked(ring == null);
        // A field that grows while typing is laid out again and kept in view.
        PanelResizeListener resizeListener = new PanelResizeListener(this);
        nameField.addDataChangeListener(resizeListener);
        numberField.addDataChangeListener(resizeListener);
        passwordField.addDataChangeListener(resizeListener);
        add(new ImageButton(controller.strings.get("kname")));
        add(nameField);
        add(new ImageButton(controller.strings.get("knum")));
        add(numberField);
        add(new ImageButton(controller.strings.get("kpass")));
        add(passwordField);
        add(sendKey);
        TextItem cancelCommand;
        addCommand(cancelCommand = new TextItem(controller.strings.get("canc"), 10));
        setBackCommand(cancelCommand);
        addCommand(new TextItem(controller.strings.get("ok"), 0));
        setCommandListener(this);
    }

    public final void handleCommand(CommandEvent evt) {
        if (!(evt.getSource() instanceof TextItem)) {
            return;
        }
        if (evt.getCommand().getId() == 0) {
            save();
        } else if (evt.getCommand().getId() == 10) {
            controller.goBack();
        }
    }

    /**
     * Name and number are required. An edited contact whose number changed is removed under the
     * old number first. Without a new password an edit keeps the contact's stored keys.
     */
    private void save() {
        String name = nameField.getText();
        String number = numberField.getText();
        if (name.equals("")) {
            controller.showWarning(controller.strings.get("nokname"));
        } else if (number.equals("")) {
            controller.showWarning(controller.strings.get("noknum"));
        } else {
            if (ring != null && !number.equals(ring.getNumber())) {
                controller.deleteRecord(ring.getNumber());
            }
            if (ring != null && passwordField.getText().equals("")) {
                ring.setName(name);
                ring.setNumber(number);
                controller.sendContact(ring, sendKey.isChecked());
            } else {
                controller.sendContact(name, number, passwordField.getText(), sendKey.isChecked());
            }
        }
    }

    public final void onKeyPressed(int code) {
        super.onKeyPressed(code);
        controller.getSession().restartLockTimer();
    }

    /**
     * Shows the item: it gets the focus and is scrolled into view.
     */
    public final void showItem(Component item) {
        setFocusedItem(item);
    }

    /**
     * Lays the area out again, so the item gets the size its text needs.
     */
    public final void placeItem(Component item, Container area) {
        area.relayout();
    }

    /**
     * The area that holds the fields.
     */
    public final Container getItemArea() {
        return getContentPane();
    }

    /**
     * The item in use: the focused one.
     */
    static Component currentItemOf(ContactPanel panel) {
        return panel.getFocusedItem();
    }
}
