/*
 * Asks for the PIN in a password field capped at Config.maxPinLength, with exit, forgotten PIN and
 * ok commands. Ok and game action FIRE both call submitPin, which alerts on empty input and
 * otherwise passes the text to navigator.setPin. Outside test mode, a PinEntryViewListener watches
 * the field for changes. The clear command, id -1, is built here but not added by the constructor;
 * getClearCommand exposes it.
 */
package unnamed;

import com.garneno.miabo.Config;
import com.garneno.miabo.SafeBoxController;

import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.GameCanvas;

public final class PinEntryScreen extends BaseForm
    implements CommandHandler
{
    private PinTextField pinField;
    private SafeboxMain navigator;
    private TextItem clearCommand;

    public PinEntryScreen(SafeboxMain main, int constraint)
    {
        super((byte) 0);
        navigator = main;
        clearCommand = new TextItem(navigator.strings.get("clear"), -1);
        setLayout(new ColumnLayout(2));
        pinField = new PinTextField();
        // The caller's constraint is OR-ed with PASSWORD. A constraint of 0, which is
        // TextField.ANY, starts the field in abc mode; any other value starts it in 123 mode.
        pinField.setConstraint(TextField.PASSWORD | constraint);
        pinField.setMaxSize(Config.maxPinLength);
        if(constraint == 0)
        {
            pinField.setInputMode("abc");
        } else
        {
            pinField.setInputMode("123");
        }
        // Only 123 is listed in the input mode order.
        pinField.setInputModeOrder(new String[] {
            "123"
        });
        pinField.setName(".");
        if(!Config.testMode)
        {
            pinField.addDataChangeListener(new PinEntryViewListener(this));
        }
        add(new ImageButton(SafeBoxController.strings.get("inspin")));
        add(pinField);
        TextItem exitBtn;
        addCommand(exitBtn = new TextItem(navigator.strings.get("exit"), 10));
        setBackCommand(exitBtn);
        addCommand(new TextItem(navigator.strings.get("forgotpin"), 1));
        addCommand(new TextItem(navigator.strings.get("ok"), 0));
        setCommandListener(this);
    }

    public final void handleCommand(CommandEvent cmd)
    {
        // Ids are 0 ok, 1 forgotten PIN, -1 clear and 10 exit; any other id does nothing.
        if(cmd.getCommand().getId() == 0)
        {
            submitPin();
            return;
        }
        if(cmd.getCommand().getId() == 1)
        {
            navigator.showPinRecovery();
        } else
        {
            if(cmd.getCommand().getId() == -1)
            {
                pinField.clear();
                return;
            }
            if(cmd.getCommand().getId() == 10)
            {
                navigator.exit();
            }
            return;
        }
    }

    public final void onKeyPressed(int keyCode)
    {
        super.onKeyPressed(keyCode);
        // Every key press restarts the session lock timer.
        navigator.getSession().restartLockTimer();
        switch(App.getInstance().getGameAction(keyCode))
        {
        // Game action FIRE submits, the same as ok.
        case GameCanvas.FIRE:
            submitPin();
            break;
        }
    }

    private void submitPin()
    {
        // An empty field shows the nopin alert, and setPin is not called.
        if(pinField.getText().equals(""))
        {
            navigator.showAlert(navigator.strings.get("nopin"));
        } else
        {
            navigator.setPin(pinField.getText());
        }
    }

    static TextItem getClearCommand(PinEntryScreen screen)
    {
        return screen.clearCommand;
    }
}
