/*
 * Takes a registration code in a numeric field and, if it is not empty, passes it to the session's
 * verifyTopUp from the ok command or game action 8. When the session reports a non-negative SMS
 * count, the rsms string with each % replaced by that count appears above the prompt. Outside test
 * mode, a RegistrationCodeViewListener watches the field. The clear command, id -1, is built but
 * not added here, and getClearCommand exposes it.
 */
package unnamed;

import com.garneno.miabo.Config;

public final class RegistrationCodeScreen extends BaseForm implements CommandHandler
{
    private PinTextField codeField;
    private SafeboxMain navigator;
    private TextItem clearCommand;

    public RegistrationCodeScreen(SafeboxMain main)
    {
        navigator = main;
        clearCommand = new TextItem(navigator.strings.get("clear"), -1);
        setLayout(new ColumnLayout(2));
        int i;
        // A negative count hides the SMS line; a count of 3 puts "3" wherever the string has %.
        if((i = navigator.getSession().getSmsCount()) >= 0)
        {
            add(new ImageButton(Surface.replaceAll(navigator.strings.get("rsms"), "%", (new StringBuffer()).append(i).toString())));
        }
        add(new ImageButton(main.strings.get("regcod")));
        codeField = new PinTextField();
        // 2 is TextField.NUMERIC.
        codeField.setConstraint(2);
        codeField.setInputMode("123");
        codeField.setSelectText(".");
        if(!Config.testMode)
        {
            codeField.addDataChangeListener(new RegistrationCodeViewListener(this));
        }
        add(codeField);
        TextItem backBtn;
        addCommand(backBtn = new TextItem(main.strings.get("back"), 10));
        setBackCommand(backBtn);
        TextItem submitBtn;
        addCommand(submitBtn = new TextItem(main.strings.get("ok"), 0));
        setDefaultCommand(submitBtn);
        setCommandListener((CommandHandler) this);
    }

    public final void handleCommand(CommandEvent event)
    {
        // Ids are 0 submit, 10 back and -1 clear; an empty code only shows the noregc alert.
        if(event.getCommand().getId() == 0)
        {
            if(codeField.getText().equals(""))
            {
                navigator.showAlert(navigator.strings.get("noregc"));
            } else
            {
                navigator.getSession().verifyTopUp(codeField.getText());
            }
            return;
        }
        if(event.getCommand().getId() == 10)
        {
            navigator.goBack();
        } else
        if(event.getCommand().getId() == -1)
        {
            codeField.clear();
        }
    }

    public final void onKeyPressed(int i)
    {
        super.onKeyPressed(i);
        // Every key press restarts the session lock timer.
        navigator.getSession().restartLockTimer();
        switch(App.getInstance().getGameAction(i))
        {
        // Game action 8 is FIRE; it repeats the ok command's empty check and verification.
        case 8:
            if(codeField.getText().equals(""))
            {
                navigator.showAlert(navigator.strings.get("noregc"));
            } else
            {
                navigator.getSession().verifyTopUp(codeField.getText());
            }
            break;
        }
    }

    static TextItem getClearCommand(RegistrationCodeScreen screen)
    {
        return screen.clearCommand;
    }
}
