/*
 * Acts as the SafeBoxView user interface for a SafeBoxController session. The constructor sets up
 * graphics, resources and the PIN key map. attachController must run before most other methods,
 * because they read the session, strings, smsInbox and notifier it sets. Navigation pushes the
 * current screen onto a history stack, goBack pops it, and showHome and onSent clear it. One
 * dialog field holds the current confirm, input or message box. Slower work is handed to
 * MessageBanner.runAsync tasks, and most user actions first stop the new-message ring.
 */
package unnamed;

import com.garneno.miabo.AppException;
import com.garneno.miabo.Config;
import com.garneno.miabo.Entry;
import com.garneno.miabo.KeyRing;
import com.garneno.miabo.MIABO;
import com.garneno.miabo.SafeBoxController;
import com.garneno.miabo.SafeBoxView;
import com.garneno.miabo.Stamp;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Stack;

import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStoreException;

public final class SafeboxMain implements SafeBoxView {
    /**
     * Static so that every caller can fetch images and strings through the class. It is filled by
     * the constructor.
     */
    public static Resources resources;
    private SafeBoxController session;
    private static SafeboxMain instance;
    private MainMenu homeScreen;
    private WelcomeScreen welcomeScreen;
    private Player ringPlayer;
    /**
     * Holds the screens to return to. goBack pops from it, and showHome and onSent empty it.
     */
    private Stack history;
    public StringTable strings;
    /**
     * The spinner currently on screen, if any. showScreen, replaceScreen and the dialog methods
     * remove it through hideSpinner.
     */
    private Loadable spinnerDisplay;
    /**
     * The dialog being shown. Opening a new one hides the old one, and the field is cleared once
     * the dialog has been shown.
     */
    private Loadable dialog;
    SmsInbox smsInbox;
    private MessageBanner notifier;
    /**
     * The last screen passed to showScreen or replaceScreen. notifyNewMessage uses it to place the
     * inbox icon and banner.
     */
    private Screen pendingScreen;

    public SafeboxMain(MIABO miabo) {
        // 配置屏幕
        GraphicsFactory.setInstance(new StandardGraphicsFactory());
        Renderer.setDoubleBuffered(false);
        App.init(miabo);

        try {
            resources = Resources.load("/com/garneno/safebox/res/safebox.res");
            AppContext.getInstance().setTitle(resources.getString("miabo"));
            Loadable.setCommandsAsButtons(false);
            Loadable.setDefaultPosition("Center");
            AppContext.getInstance().getPainter().setPainted(true);
            App.getInstance().setFullScreen(true);

            PinTextField.setNativeEditor(false);

            // Large screens get a scrolling painter with a margin of 100.
            if (App.getInstance().isLargeScreen()) {
                AppContext.getInstance().getPainter().setScrolling(true);
                AppContext.getInstance().getPainter().setMargin(100);
            }

            // 按键码 -> 输入字符
            final Hashtable keyChars = new Hashtable();
            keyChars.put(new Integer(57), "9");
            keyChars.put(new Integer(56), "8");
            keyChars.put(new Integer(55), "7");
            keyChars.put(new Integer(54), "6");
            keyChars.put(new Integer(53), "5");
            keyChars.put(new Integer(52), "4");
            keyChars.put(new Integer(51), "3");
            keyChars.put(new Integer(50), "2");
            keyChars.put(new Integer(49), "1");
            keyChars.put(new Integer(43), "+");
            keyChars.put(new Integer(42), "+");
            // Key 48 yields plain "0" on BlackBerry or when nokia is set, and "0+" everywhere
            // else.
            if (SecureSession.isBlackBerry()) {
                keyChars.put(new Integer(48), "0");
            } else {
                if (Config.nokia) {
                    keyChars.put(new Integer(48), "0");
                } else {
                    keyChars.put(new Integer(48), "0+");
                }
            }
            // Hands the key table to PinTextField together with the "+123" argument, so PIN fields
            // use these characters for the listed key codes.
            PinTextField.configure("+123", keyChars, false);

        } catch (IOException error) {
            // A failure to load resources is only logged. Construction goes on, and instance and
            // history are still set.
            AppLog.logException(error);
        }

        // The instance is published last, so getInstance returns null until the constructor has
        // finished.
        SafeboxMain.instance = this;
        this.history = new Stack();
    }

    public final void attachController(final SafeBoxController session) {
        this.session = session;
        this.strings = SafeBoxController.strings;
        AppContext.getInstance().setLocale(this.strings.getLocale());
        final String ringName;
        // The ring sound is set up only when a "ring" property exists. The "ringtime" property,
        // default "0", becomes the loop count.
        if ((ringName = SafeBoxController.publicStore.getProperty("ring", null)) != null) {
            final int loopCount = Integer.parseInt(SafeBoxController.publicStore.getProperty("ringtime", "0"));
            try {
                // The earlier player is closed before it is replaced, so attaching again does not
                // leave a second player open.
                if (this.ringPlayer != null) {
                    this.ringPlayer.close();
                }
                this.ringPlayer = null;
                InputStream resourceAsStream;
                // The ring name is looked up under the res folder. If the resource is missing,
                // ringPlayer stays null and notifyNewMessage plays no sound.
                if (ringName != null && (resourceAsStream = this.getClass().getResourceAsStream(new StringBuffer("/com/garneno/safebox/res/").append(ringName).toString())) != null) {
                    this.ringPlayer = Manager.createPlayer(resourceAsStream, "audio/midi");
                    this.ringPlayer.setLoopCount(loopCount);
                }
            }
            catch (Exception ex) {
                this.showError(ex, true);
            }
        }
        // smsInbox and notifier are created only here, and showScreen, replaceScreen and
        // notifyNewMessage use them.
        this.smsInbox = new SmsInbox(SafeboxMain.resources.getImage("smsin"));
        this.notifier = new MessageBanner(3000, 1000);
    }

    public final SafeBoxController getSession() {
        return this.session;
    }

    public final void showLocked() {
        // When an EntryScreen is in front, its entry is saved to the message store before the
        // splash panel appears.
        if (App.getInstance().getCurrentScreen() instanceof EntryScreen) {
            this.session.getMessageStore().saveItem(((EntryScreen)App.getInstance().getCurrentScreen()).getEntry());
        }
        try {
            (new SplashPanel(this)).show();
        }
        catch (Throwable t) {
            // A failure to show the splash panel is only printed and is not shown to the user.
            t.printStackTrace();
        }
    }

    public final void pauseSession() {
        this.session.lock();
    }

    /**
     * Blocks until the user picks "yes" or "no", and returns true only for "yes". Because "no" is
     * also the cancel command, backing out counts as "no".
     */
    public final boolean confirm(final String label) {
        this.stopRing();
        this.hideSpinner();
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.hide();
        }
        this.dialog = new Loadable();
        this.dialog.setLayout(new ColumnLayout(2));
        final ImageButton item;
        this.dialog.add(item = new ImageButton(SafeboxMain.resources.getImage("help")));
        item.setAlignment(4);
        item.setText(label);
        item.setPadding(2);
        final TextItem yesKey = new TextItem(this.strings.get("yes"));
        final TextItem noKey = new TextItem(this.strings.get("no"));
        this.dialog.addCommand(yesKey);
        this.dialog.add(yesKey);
        this.dialog.addCommand(noKey);
        this.dialog.setCancelCommand(noKey);
        // The height is half the screen width and the width is 0.8 of the screen height. On a
        // 240×320 screen that is 120 high and 256 wide.
        this.dialog.setHeight((int)(App.getInstance().getWidth() * 0.5));
        this.dialog.setWidth((int)(App.getInstance().getHeight() * 0.8));
        // 文本过长时滚动显示
        if (item.getStyle().getFont().stringWidth(item.getText()) > this.dialog.getWidth()) {
            item.setScrolling(true);
            item.startScrolling(10L, true);
        }
        final TextItem selected = this.dialog.showModal();
        this.dialog = null;
        if (selected == yesKey) {
            return true;
        }
        return false;
    }

    /**
     * Returns true for any screen other than the main menu, including when no screen is current.
     */
    public final synchronized boolean isShowingForm() {
        if (App.getInstance().getCurrentScreen() instanceof MainMenu) {
            return false;
        }
        return true;
    }

    public final String askInput(final String label) {
        this.stopRing();
        this.hideSpinner();
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.hide();
        }
        // Uses the same pattern as confirm, but with an InputDialog holding a PIN-style text
        // field.
        this.dialog = new InputDialog(this);
        this.dialog.setLayout(new ColumnLayout(2));
        final ImageButton item;
        this.dialog.add(item = new ImageButton(label));
        final PinTextField pinTextField = new PinTextField();
        final TextItem clearKey = new TextItem(this.strings.get("clear"));
        // The clear handler is attached only when Config.hasClearKey is false.
        if (!Config.hasClearKey) {
            pinTextField.addDataChangeListener(new ClearKeyHandler(this, clearKey));
        }
        pinTextField.setConstraint(TextField.ANY);
        pinTextField.setInputMode("Abc");
        pinTextField.setInputModeOrder(new String[] { "Abc" });
        pinTextField.setName(".");
        this.dialog.add(pinTextField);
        final TextItem okKey = new TextItem(this.strings.get("ok"));
        final TextItem cancelKey = new TextItem(this.strings.get("canc"));
        this.dialog.setCommandListener(new ConfirmHandler(this, clearKey, pinTextField));
        this.dialog.addCommand(cancelKey);
        this.dialog.setCancelCommand(cancelKey);
        this.dialog.addCommand(okKey);
        this.dialog.add(okKey);
        this.dialog.setShowTransition(Effects.create(1, true, 600));
        this.dialog.setHideTransition(Effects.create(1, false, 600));
        this.dialog.setWidth((int)(App.getInstance().getHeight() * 0.9));
        if (item.getStyle().getFont().stringWidth(item.getText()) > this.dialog.getWidth()) {
            item.setScrolling(true);
            item.startScrolling(10L, true);
        }
        final TextItem selected = this.dialog.showModal();
        this.dialog = null;
        if (selected == okKey) {
            final String input;
            // Cancel and an empty entry both return null, so a caller can't tell them apart.
            if ((input = pinTextField.getString()).equals("")) {
                return null;
            }
            return input;
        }
        else {
            return null;
        }
    }

    public final void showText(final String text) {
        // The text is shown by a task run through MessageBanner.runAsync, not on the caller's
        // thread.
        MessageBanner.runAsync(new ShowTextTask(this, text));
    }

    public final void setPin(final String pin) {
        AppLog.logStep("setPIN");
        this.stopRing();
        // The current screen is pushed before the task runs, so goBack can return to it later.
        this.history.push(App.getInstance().getCurrentScreen());
        MessageBanner.runAsync(new SetPinTask(this, pin));
    }

    public final void changePin(final String oldPin, final String newPin) {
        this.stopRing();
        this.session.changePin(oldPin, newPin);
    }

    public final void showRecoveryQuestions(final boolean pushHistory) {
        this.stopRing();
        if (pushHistory) {
            this.history.push(App.getInstance().getCurrentScreen());
        }
        this.showScreen(new QuestionForm(this, true, SafeBoxController.publicStore));
    }

    public final void showPinRecovery() {
        this.stopRing();
        // Without the "SRECVP" store the user gets an alert, and nothing is pushed onto the
        // history.
        if (!RecordStorage.exists("SRECVP")) {
            this.showAlert(this.strings.get("nopinrecv"));
            return;
        }
        this.history.push(App.getInstance().getCurrentScreen());
        this.showScreen(new QuestionForm(this, false, SafeBoxController.publicStore));
    }

    public final void showPinEntry() {
        this.welcomeScreen.hide();
        // Schedules the session lock with 40000 before the PIN screen opens.
        this.session.scheduleLock(40000);
        new PinEntryScreen(this, Config.pinConstraint).show();
    }

    public final void handleRecipient(final Entry entry) {
        this.stopRing();
        MessageBanner.runAsync(new RecipientTask(this, entry));
    }

    public final void showContactPanel(final Entry entry) {
        this.stopRing();
        this.history.push(App.getInstance().getCurrentScreen());
        if (entry == null) {
            this.showScreen(new ContactPanel(this));
            return;
        }
        this.showScreen(new ContactPanel(this, entry));
    }

    public final void sendContact(final String name, final String address, final String imei, final boolean sendKey) {
        // An empty imei is passed to KeyRing as null.
        this.sendContact(new KeyRing(name, address, imei.equals("") ? null : imei), sendKey);
    }

    public final void sendContact(final KeyRing keyRing, final boolean sendKey) {
        this.stopRing();
        MessageBanner.runAsync(new SendContactTask(this, keyRing, sendKey));
    }

    public final void saveRecovery(final String question1, final String answer1, final String question2, final String answer2) {
        this.stopRing();
        this.session.saveRecovery(question1, answer1, question2, answer2);
    }

    public final void checkRecovery(final String answer1, final String answer2) {
        this.stopRing();
        this.session.checkRecovery(answer1, answer2);
    }

    public final void showSetup() {
        this.welcomeScreen.hide();
        this.history.push(App.getInstance().getCurrentScreen());
        final Screen setupScreen;
        (setupScreen = new PinEntryScreen(this, Config.pinConstraint)).setShowTransition(null);
        setupScreen.setHideTransition(null);
        this.showScreen(setupScreen);
    }

    public final void showSelect() {
        this.stopRing();
        this.welcomeScreen.hide();
        this.showScreen(new SelectScreen(this));
    }

    /**
     * Remembers the screen in pendingScreen and shows it. The inbox icon is placed on it only when
     * the message store holds at least one item; with a null store the icon is left as it was. The
     * session must be attached, since its message store is read.
     */
    private void showScreen(final Screen screen) {
        this.hideSpinner();
        (this.pendingScreen = screen).show();
        if (this.session.getMessageStore() != null) {
            if (this.session.getMessageStore().size() > 0) {
                this.smsInbox.show(screen);
                return;
            }
            this.smsInbox.show(null);
        }
    }

    /**
     * Works like showScreen but calls replace on the screen. Unlike showScreen, it also hides the
     * inbox icon when the message store is null.
     */
    private void replaceScreen(final Screen screen) {
        this.hideSpinner();
        (this.pendingScreen = screen).replace();
        if (this.session.getMessageStore() == null || this.session.getMessageStore().size() <= 0) {
            this.smsInbox.show(null);
            return;
        }
        this.smsInbox.show(screen);
    }

    /**
     * Builds a non-modal box with an icon, the text and one "ok" command. A positive timeout
     * dismisses it automatically, as onSent does with 3000. The dialog field is cleared right
     * after show, so getDialog returns null once this method returns.
     */
    private synchronized void showMessage(final String label, final Image image, final int timeout) {
        this.stopRing();
        this.hideSpinner();
        if (this.dialog != null) {
            this.dialog.hide();
        }
        this.dialog = new Loadable();
        this.dialog.setLayout(new ColumnLayout(2));
        final ImageButton item;
        this.dialog.add(item = new ImageButton(image));
        item.setAlignment(4);
        item.setText(label);
        item.setPadding(2);
        // The "ok" label comes from LanguageManager.getCurrent() and not from the strings field.
        final TextItem textItem = new TextItem(LanguageManager.getCurrent().get("ok"));
        this.dialog.addCommand(textItem);
        this.dialog.add(textItem);
        if (timeout > 0) {
            this.dialog.setTimeout(timeout);
        }
        this.dialog.setHeight((int)(App.getInstance().getWidth() * 0.5));
        this.dialog.setWidth((int)(App.getInstance().getHeight() * 0.8));
        // Text scrolls once it reaches within 5 pixels of the dialog width, which is stricter than
        // in confirm.
        if (item.getStyle().getFont().stringWidth(item.getText()) >= this.dialog.getWidth() - 5) {
            item.setScrolling(true);
            item.startScrolling(10L, true);
        }
        this.dialog.show();
        this.dialog = null;
    }

    public final void showAlert(final String text) {
        this.showMessage(text, SafeboxMain.resources.getImage("excl"), 0);
    }

    public final void showInfo(final String text) {
        this.showMessage(text, SafeboxMain.resources.getImage("info"), 0);
    }

    public final void showWarning(final String text) {
        this.stopRing();
        this.showMessage(text, SafeboxMain.resources.getImage("warning"), 0);
    }

    public final void showCreditCount() {
        if (this.dialog != null) {
            this.dialog.hide();
        }
        final int smsCount = this.session.getSmsCount();
        // Each "%" in the "credits" string is replaced by the count; for example, "% left" with 5
        // messages becomes "5 left".
        this.showMessage(Surface.replaceAll(this.strings.get("credits"), "%", new StringBuffer().append(smsCount).toString()), SafeboxMain.resources.getImage("info"), 0);
    }

    public final void showCreditsScreen() {
        this.stopRing();
        this.history.push(App.getInstance().getCurrentScreen());
        this.showScreen(new RegistrationCodeScreen(this));
    }

    public final synchronized void onSent() {
        this.stopRing();
        this.hideSpinner();
        if (this.dialog != null) {
            this.dialog.hide();
        }
        this.showMessage(this.strings.get("sentok"), SafeboxMain.resources.getImage("info"), 3000);
        // After a send the history is emptied, so Back from the home screen has nowhere earlier to
        // go.
        this.history.removeAllElements();
        this.replaceScreen(this.homeScreen);
    }

    public final void showHome() {
        // The main menu is built once and reused. The history is cleared and the garbage collector
        // is asked to run before it is shown.
        if (this.homeScreen == null) {
            this.homeScreen = new MainMenu(this);
        }
        this.history.removeAllElements();
        System.gc();
        this.showScreen(this.homeScreen);
    }

    /**
     * Replaces any spinner already showing with a borderless box that has no transitions and a
     * scrolling label. showAsync returns without waiting, and the box is kept so hideSpinner can
     * remove it later.
     */
    public final void showSpinner(final String labelText) {
        if (this.spinnerDisplay != null) {
            this.spinnerDisplay.hide();
        }
        final Image spinning = SafeboxMain.resources.getImage("spinning");
        final Container container;
        (container = new Container()).setLayout(new BorderLayoutManager());
        final ImageButton imageButton;
        (imageButton = new ImageButton(labelText)).setImage(spinning);
        imageButton.setAlignment(4);
        imageButton.setMargin(2);
        container.add("Center", imageButton);
        final Loadable loadable;
        (loadable = new Loadable()).add(container);
        imageButton.setScrolling(true);
        imageButton.startScrolling(20L, true);
        imageButton.getStyle().setBorder(0);
        container.getStyle().setBorder(0);
        loadable.getStyle().setBorder(0);
        loadable.setShowTransition(null);
        loadable.setHideTransition(null);
        loadable.showAsync();
        this.spinnerDisplay = loadable;
    }

    private void hideSpinner() {
        if (this.spinnerDisplay != null) {
            this.spinnerDisplay.hide();
            this.spinnerDisplay = null;
        }
    }

    public final void showAbout() {
        this.stopRing();
        this.history.push(App.getInstance().getCurrentScreen());
        this.showScreen(new AboutScreen(this));
    }

    public final void showPinChange() {
        this.stopRing();
        this.history.push(App.getInstance().getCurrentScreen());
        this.showScreen(new PinChangeScreen(this));
    }

    public final void showTools() {
        this.stopRing();
        this.history.push(App.getInstance().getCurrentScreen());
        this.showScreen(new ToolsScreen(this, SafeBoxController.publicStore));
    }

    public final void showContact(final KeyRing keyRing) {
        this.stopRing();
        this.history.push(App.getInstance().getCurrentScreen());
        this.showScreen(new ContactPanel(this, keyRing));
    }

    public final void deleteRecord(final String number) {
        // The record is deleted by a DeleteRecordTask run through MessageBanner.runAsync.
        MessageBanner.runAsync(new DeleteRecordTask(this, number));
    }

    public final void onMessageReceived() {
        this.notifyNewMessage();
    }

    public final void handleMessage(final Object item, final boolean received) {
        // The current screen is pushed before the session opens the message, so goBack returns
        // here. Any error goes to showError with retry set to true.
        this.history.push(App.getInstance().getCurrentScreen());
        try {
            this.session.handleMessage(item, received);
        }
        catch (Throwable t) {
            this.showError(t, true);
        }
    }

    public final void showNote(final Stamp stamp) {
        this.history.push(App.getInstance().getCurrentScreen());
        this.session.showNote(stamp);
    }

    public final void editNote(final Stamp stamp) {
        this.showScreen(new NoteEditScreen(this, stamp));
    }

    public final void showNotes() {
        this.history.push(App.getInstance().getCurrentScreen());
        this.showScreen(new MessageListScreen(this, this.session.noteStore));
    }

    /**
     * An Entry opens an EntryScreen. Anything else is cast to MessageBlock, and its key ring is
     * looked up by the block's address. KeyedMessage and RawRecord blocks open a
     * MessageViewScreen, and other block types show nothing.
     */
    public final void openItem(final Object item, final boolean received) {
        if (item == null) {
            return;
        }
        if (item instanceof Entry) {
            this.showScreen(new EntryScreen(this, (Entry)item));
            return;
        }
        final MessageBlock messageBlock = (MessageBlock)item;
        final KeyRing ring = this.session.getKeyBook().findRing(messageBlock.getAddress());
        if (messageBlock instanceof KeyedMessage) {
            this.showScreen(new MessageViewScreen(this, ring, messageBlock, received));
            return;
        }
        if (messageBlock instanceof RawRecord) {
            this.showScreen(new MessageViewScreen(this, ring, messageBlock, received));
        }
    }

    public final void deleteItem(final Object item, final boolean goBackAfter) {
        this.stopRing();
        MessageBanner.runAsync(new DeleteSmsTask(this, item, goBackAfter));
    }

    /**
     * Logs the original throwable, then unwraps one WrappedException level. The checks run in
     * order: an AppException shows its own message, other known types map to string keys, and
     * record-store and I/O errors add their message in quotes. For example, an IOException with
     * message "timeout" shows the "exio" text followed by "timeout" in quotes. Anything else gets
     * the generic "exunex" text.
     */
    public final void showError(Throwable t, final boolean retry) {
        this.stopRing();
        AppLog.logException(t);
        try {
            // Grab the target exception.
            if (t instanceof WrappedException) {
                t = ((WrappedException)t).cause;
            }

            if (t instanceof AppException) {
                this.showAlert(t.getMessage());
                return;
            }
            if (t instanceof SecurityException) {
                this.showAlert(SafeBoxController.strings.get("exsec"));
                return;
            }
            if (t instanceof RecordStoreException) {
                this.showAlert(new StringBuffer(String.valueOf(SafeBoxController.strings.get("exrecs"))).append("\"").append(t.getMessage()).append("\"").toString());
                return;
            }
            if (t instanceof IOException) {
                this.showAlert(new StringBuffer(String.valueOf(SafeBoxController.strings.get("exio"))).append("\"").append(t.getMessage()).append("\"").toString());
                return;
            }
            if (t instanceof Asn1Exception) {
                this.showAlert(SafeBoxController.strings.get("exasn1"));
                return;
            }
            this.showAlert(new StringBuffer(String.valueOf(SafeBoxController.strings.get("exunex"))).append(": \"").append(t.getMessage()).append("\"").toString());
        }
        catch (Throwable t2) {
            // If building the alert fails, the fallback uses the generic text with the message of
            // t, which may already have been unwrapped.
            this.showAlert(new StringBuffer(String.valueOf(SafeBoxController.strings.get("exunex"))).append(": \"").append(t.getMessage()).append("\"").toString());
        }
    }

    public final void showContactList() {
        this.showContactList(null);
    }

    public final void showContactList(final Entry entry) {
        this.stopRing();
        this.history.push(App.getInstance().getCurrentScreen());
        this.showScreen(new ContactListScreen(this, this.session.getKeyBook(), entry));
    }

    /**
     * A popped note, contact or message list is refreshed before it is shown. An empty history
     * returns to home.
     */
    public final void goBack() {
        this.stopRing();
        if (!this.history.isEmpty()) {
            final Screen screen;
            // A popped screen is refreshed according to its type before it is shown again.
            if ((screen = (Screen)this.history.pop()) instanceof MessageListScreen) {
                ((MessageListScreen)screen).reloadNotes();
            }
            if (screen instanceof ContactListScreen) {
                ((ContactListScreen)screen).reloadContacts();
            }
            if (screen instanceof ItemListScreen) {
                ((ItemListScreen)screen).refreshList();
            }
            this.replaceScreen(screen);
            return;
        }
        // With an empty history this replaces with homeScreen, which is null until showHome has
        // run.
        this.replaceScreen(this.homeScreen);
    }

    public final void showWelcome() {
        if (this.welcomeScreen == null) {
            this.welcomeScreen = new WelcomeScreen(this);
        }
        // Sets a 1000 focus fade and 900 show and hide transitions, then opens the welcome screen
        // centered. The welcome screen is created only once.
        final Effects fade = Effects.create(1000);
        AppContext.getInstance().getPainter().setFocusStyle(fade);
        final Effects showEffect = Effects.create(0, false, 900);
        final Effects hideEffect = Effects.create(0, true, 900);
        this.welcomeScreen.setShowTransition(showEffect);
        this.welcomeScreen.setHideTransition(hideEffect);
        this.welcomeScreen.open("Center", false);
    }

    public final void notifyNewMessage() {
        try {
            // The banner is shown on the screen now in front and again on pendingScreen, which can
            // differ from it, for example while a dialog is in front.
            final Screen current = App.getInstance().getCurrentScreen();
            this.notifier.showText(current, this.strings.get("newmsg"));
            this.smsInbox.show(this.pendingScreen);
            this.notifier.showText(this.pendingScreen, this.strings.get("newmsg"));
            if (this.ringPlayer == null) {
                return;
            }
            try {
                // The player is realized only on first use, then rewound to the start. Its loop
                // count is read again from "ringtime", here with a default of "1".
                if (this.ringPlayer.getState() == Player.UNREALIZED) {
                    this.ringPlayer.realize();
                }
                this.ringPlayer.setMediaTime(0L);
                this.ringPlayer.setLoopCount(Integer.parseInt(SafeBoxController.publicStore.getProperty("ringtime", "1")));
            }
            catch (Throwable t) {
                // A setup error is only logged, and start is still attempted. Any failure in the
                // method as a whole is logged and not shown to the user.
                AppLog.logException(t);
            }
            this.ringPlayer.start();
        }
        catch (Throwable t2) {
            AppLog.logException(t2);
        }
    }

    public final void exit() {
        // A ControllerStarter task, which calls showWelcome, is queued before the session exits.
        MessageBanner.runAsync(new ControllerStarter(this));
        this.session.exitApp();
    }

    public final void stopRing() {
        try {
            if (this.ringPlayer == null) {
                return;
            }
            // Stopping errors are logged, so callers can call this whether or not a sound is
            // playing.
            this.ringPlayer.stop();
        }
        catch (Throwable t) {
            AppLog.logException(t);
        }
    }

    public final void wipe() {
        this.session.wipe();
    }

    /*
     * SafeBoxView names of the members above.
     */
    public final void showMain() { this.showHome(); }

    /**
     * Public one-argument form for SafeBoxView. It shows text through the async showText, unlike
     * the private boxed showMessage.
     */
    public final void showMessage(final String text) { this.showText(text); }

    public final void showWaiting(final String label) { this.showSpinner(label); }

    public final void showItem(final Object item, final boolean received) { this.openItem(item, received); }

    public final void showNoteEntry(final Stamp stamp) { this.editNote(stamp); }

    /**
     * Package-level static accessors that let other classes in this package reach this view's
     * private dialog, session and history, and call showScreen.
     */
    static Loadable getDialog(final SafeboxMain safeboxMain) {
        return safeboxMain.dialog;
    }

    static SafeBoxController sessionOf(final SafeboxMain safeboxMain) {
        return safeboxMain.session;
    }

    static Stack historyOf(final SafeboxMain safeboxMain) {
        return safeboxMain.history;
    }

    static SafeboxMain getInstance() {
        return SafeboxMain.instance;
    }

    static void showScreenOf(final SafeboxMain safeboxMain, final Screen screen) {
        safeboxMain.showScreen(screen);
    }
}
