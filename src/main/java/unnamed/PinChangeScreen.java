package unnamed;

import com.garneno.miabo.Config;

/**
 * Form for changing the PIN: old PIN, new PIN and confirmation fields, with a Cancel command (code
 * 10) and an OK command (code 0).
 */
public final class PinChangeScreen extends BaseForm implements CommandListener2 {

    private PinTextField oldPin;

    private PinTextField newPin;

    private PinTextField confirmPin;

    private SafeboxMain controller;

    public PinChangeScreen(SafeboxMain controller) {
        this.controller = controller;
        clearCommand = new TextItem(this.controller.strings.a("clear"), -1);
        a(new ColumnLayout(2));
        a(new ImageButton(controller.strings.a("hchpin")));
        oldPin = new PinTextField();
        oldPin.o(Config.receivedCount);
        oldPin.a(0x10000 | Config.maxCount);
        oldPin.g("123");
        newPin = new PinTextField();
        newPin.o(Config.receivedCount);
        newPin.a(0x10000 | Config.maxCount);
        newPin.g("123");
        confirmPin = new PinTextField();
        confirmPin.o(Config.receivedCount);
        confirmPin.a(0x10000 | Config.maxCount);
        confirmPin.g("123");
        oldPin.c(".");
        newPin.c(".");
        confirmPin.c(".");
        // The field watchers are attached only when test mode is off.
        if (!Config.testMode) {
            oldPin.a(new OldPinWatcher(this));
            newPin.a(new NewPinWatcher(this));
            confirmPin.a(new ConfirmPinWatcher(this));
        }
        a(new ImageButton(controller.strings.a("oldpin")));
        a(oldPin);
        a(new ImageButton(controller.strings.a("inspin")));
        a(newPin);
        a(new ImageButton(controller.strings.a("cnfpin")));
        a(confirmPin);
        TextItem cancelCommand;
        f(cancelCommand = new TextItem(controller.strings.a("canc"), 10));
        c(cancelCommand);
        f(new TextItem(controller.strings.a("ok"), 0));
        a((CommandListener2) this);
    }

    private TextItem clearCommand;

    public final void commandAction(CommandEvent evt) {
        // Code 0 is the OK command and 10 is Cancel, both added in the constructor.
        if (evt.c().a() == 0) {
            savePin();
        } else if (evt.c().a() == 10) {
            controller.showContacts();
        }
    }

    /**
     * The checks run in this order. If the old or new PIN is empty, the "nopin" warning is shown.
     * If the new PIN and the confirmation differ, "unmpin" is shown. Only when both pass are the
     * two PINs handed to saveEntry. An empty confirmation with a non-empty new PIN fails on the
     * mismatch check.
     */
    private void savePin() {
        if (oldPin.g().equals("") || newPin.g().equals("")) {
            controller.showWarning(controller.strings.a("nopin"));
        } else if (!newPin.g().equals(confirmPin.g())) {
            controller.showWarning(controller.strings.a("unmpin"));
        } else {
            controller.saveEntry(oldPin.g(), newPin.g());
        }
    }

    public final void d(int code) {
        // Session k() is called on every key press, before the base form handles it.
        controller.getSession().k();
        super.d(code);
        // game action 8 on a PIN field submits the form
        if (aU() instanceof PinTextField && App.a().f(code) == 8) {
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
