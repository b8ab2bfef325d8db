package unnamed;

import javax.microedition.lcdui.TextField;

/**
 * Settings kept in the public store: the ring tone resource ("ring"), how often it repeats
 * ("ringtime") and whether sent messages are kept ("saveonsent"). Also the ways to change the PIN,
 * to set the recovery questions and to wipe all data.
 */
public final class ToolsScreen extends BaseForm implements CommandHandler {
    private SafeboxMain navigator;
    private PersistentMap settings;
    private PinTextField ringField;
    private PinTextField ringTimeField;
    private CheckBoxItem keepSent;

    public ToolsScreen(SafeboxMain main, PersistentMap settings) {
        navigator = main;
        this.settings = settings;
        setLayout(new ColumnLayout(2));
        add(new ImageButton(main.strings.get("tring")));
        ringField = new PinTextField(settings.getProperty("ring", ""));
        ringField.setConstraint(TextField.ANY);
        ringField.setName(".");
        add(ringField);
        add(new ImageButton(main.strings.get("tringt")));
        ringTimeField = new PinTextField(settings.getProperty("ringtime", "1"));
        ringTimeField.setConstraint(TextField.NUMERIC);
        ringTimeField.setInputMode("123");
        ringTimeField.setName(".");
        add(ringTimeField);
        keepSent = new CheckBoxItem(main.strings.get("tsave"));
        // A missing "saveonsent" counts as true, as in the controller.
        keepSent.setChecked("true".equals(settings.getProperty("saveonsent", "true")));
        add(keepSent);
        // Ids: 0 save, 1 PIN change, 2 recovery questions, 3 wipe, 10 back.
        TextItem backBtn;
        addCommand(backBtn = new TextItem(main.strings.get("back"), 10));
        setBackCommand(backBtn);
        TextItem saveBtn;
        addCommand(saveBtn = new TextItem(main.strings.get("save"), 0));
        setDefaultCommand(saveBtn);
        addCommand(new TextItem(main.strings.get("mpin"), 1));
        addCommand(new TextItem(main.strings.get("mrecq"), 2));
        addCommand(new TextItem(main.strings.get("mwipe"), 3));
        setCommandListener(this);
    }

    public final void handleCommand(CommandEvent cmd) {
        if (!(cmd.getSource() instanceof TextItem)) {
            return;
        }
        switch (cmd.getCommand().getId()) {
            case 0:
                // An empty name removes the ring tone; the ring settings apply from the next start.
                if (ringField.getText().equals("")) {
                    settings.remove("ring");
                } else {
                    settings.setProperty("ring", ringField.getText());
                }
                if (!ringTimeField.getText().equals("")) {
                    settings.setProperty("ringtime", ringTimeField.getText());
                }
                settings.setProperty("saveonsent", keepSent.isChecked() ? "true" : "false");
                navigator.goBack();
                break;
            case 1:
                navigator.showPinChange();
                break;
            case 2:
                navigator.showRecoveryQuestions(true);
                break;
            case 3:
                // After a wipe nothing is left to unlock, so the application closes; the next
                // start is a first run.
                if (navigator.confirm(navigator.strings.get("cwipe"))) {
                    navigator.wipe();
                    navigator.exit();
                }
                break;
            case 10:
                navigator.goBack();
                break;
        }
    }

    public final void onKeyPressed(int keyCode) {
        super.onKeyPressed(keyCode);
        navigator.getSession().restartLockTimer();
    }
}
