package unnamed;

import com.garneno.miabo.Config;

import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Form for changing the PIN: old PIN, new PIN and confirmation fields, with a Cancel command (code
 * 10) and an OK command (code 0).
 */
public final class PinChangeScreen extends BaseForm implements CommandHandler {

    private PinTextField oldPin;

    private PinTextField newPin;

    private PinTextField confirmPin;

    private SafeboxMain controller;

    public PinChangeScreen(SafeboxMain controller) {
        this.controller = controller;
        clearCommand = new TextItem(this.controller.strings.get("clear"), -1);
        setLayout(new ColumnLayout(2));
        add(new ImageButton(controller.strings.get("hchpin")));
        oldPin = new PinTextField();
        oldPin.setMaxSize(Config.maxPinLength);
        oldPin.setConstraint(TextField.PASSWORD | Config.pinConstraint);
        oldPin.setInputMode("123");
        newPin = new PinTextField();
        newPin.setMaxSize(Config.maxPinLength);
        newPin.setConstraint(TextField.PASSWORD | Config.pinConstraint);
        newPin.setInputMode("123");
        confirmPin = new PinTextField();
        confirmPin.setMaxSize(Config.maxPinLength);
        confirmPin.setConstraint(TextField.PASSWORD | Config.pinConstraint);
        confirmPin.setInputMode("123");
        oldPin.setName(".");
        newPin.setName(".");
        confirmPin.setName(".");
        // The field watchers are attached only when test mode is off.
        if (!Config.testMode) {
            oldPin.addDataChangeListener(new OldPinWatcher(this));
            newPin.addDataChangeListener(new OldPinWatcher(this));
            confirmPin.addDataChangeListener(new OldPinWatcher(this));
        }
        add(new ImageButton(controller.strings.get("oldpin")));
        add(oldPin);
        add(new ImageButton(controller.strings.get("inspin")));
        add(newPin);
        add(new ImageButton(controller.strings.get("cnfpin")));
        add(confirmPin);
        TextItem cancelCommand;
        addCommand(cancelCommand = new TextItem(controller.strings.get("canc"), 10));
        setBackCommand(cancelCommand);
        addCommand(new TextItem(controller.strings.get("ok"), 0));
        setCommandListener(this);
    }

    private TextItem clearCommand;

    public final void handleCommand(CommandEvent evt) {
        // Code 0 is the OK command and 10 is Cancel, both added in the constructor; -1 is the clear
        // command the field watchers show.
        if (evt.getCommand().getId() == 0) {
            savePin();
        } else if (evt.getCommand().getId() == 10) {
            controller.goBack();
        } else if (evt.getCommand().getId() == -1 && getFocusedItem() instanceof PinTextField) {
            ((PinTextField) getFocusedItem()).clear();
        }
    }

    /**
     * The checks run in this order. If the old or new PIN is empty, the "nopin" warning is shown.
     * If the new PIN and the confirmation differ, "unmpin" is shown. Only when both pass are the
     * two PINs handed to changePin. An empty confirmation with a non-empty new PIN fails on the
     * mismatch check.
     */
    private void savePin() {
        if (oldPin.getText().equals("") || newPin.getText().equals("")) {
            controller.showWarning(controller.strings.get("nopin"));
        } else if (!newPin.getText().equals(confirmPin.getText())) {
            controller.showWarning(controller.strings.get("unmpin"));
        } else {
            controller.changePin(oldPin.getText(), newPin.getText());
        }
    }

    public final void onKeyPressed(int code) {
        // Session restartLockTimer() is called on every key press, before the base form handles it.
        controller.getSession().restartLockTimer();
        super.onKeyPressed(code);
        // game action FIRE on a PIN field submits the form
        if (getFocusedItem() instanceof PinTextField && App.getInstance().getGameAction(code) == GameCanvas.FIRE) {
            savePin();
        }
    }

    /**
     * Lets other classes in the package reach the clear command.
     */
    static TextItem clearCommandOf(PinChangeScreen screen) {
        return screen.clearCommand;
    }
}
