package unnamed;

import com.garneno.miabo.Entry;

import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Edits the text of an outgoing message. Continue hands the entry on to choose its recipients and
 * kind; back keeps a non-empty text in the drafts.
 */
public final class EntryScreen extends BaseForm
    implements CommandHandler
{
    private SafeboxMain navigator;
    private Entry entry;
    private PinTextField textField;

    public EntryScreen(SafeboxMain main, Entry entry)
    {
        navigator = main;
        this.entry = entry;
        setLayout(new BorderLayoutManager());
        add("North", new ImageButton(main.strings.get("mtext")));
        // The field starts with the entry's current text.
        textField = new PinTextField(entry.getLabel());
        textField.setAutoGrow(true);
        textField.setEditable(true);
        textField.setConstraint(TextField.ANY);
        textField.setName(".");
        textField.setScrollVisible(false);
        // The same 1000-character cap as the full-screen editor on game action FIRE.
        textField.setMaxSize(1000);
        textField.setRows(5);
        add("Center", textField);
        TextItem backBtn;
        addCommand(backBtn = new TextItem(main.strings.get("back"), 10));
        setBackCommand(backBtn);
        addCommand(new TextItem(main.strings.get("cont"), 0));
        setCommandListener(this);
    }

    /**
     * Returns the entry with the text typed so far.
     */
    public final Entry getEntry()
    {
        entry.setLabel(textField.getText());
        return entry;
    }

    public final void handleCommand(CommandEvent cmd)
    {
        if(!(cmd.getSource() instanceof TextItem))
        {
            return;
        }
        if(cmd.getCommand().getId() == 0)
        {
            if(textField.getText().equals(""))
            {
                navigator.showAlert(navigator.strings.get("nomsg"));
                return;
            }
            navigator.handleRecipient(getEntry());
        } else
        if(cmd.getCommand().getId() == 10)
        {
            // A text that is not empty stays in the drafts.
            if(!getEntry().getLabel().equals(""))
            {
                try {navigator.getSession().getMessageStore().saveItem(entry);} catch (Throwable e) {navigator.showError(e, true);}
            }
            navigator.goBack();
        }
    }

    public final void onKeyPressed(int keyCode)
    {
        super.onKeyPressed(keyCode);
        navigator.getSession().restartLockTimer();
        switch(App.getInstance().getGameAction(keyCode))
        {
        case GameCanvas.FIRE:
            // Game action FIRE opens the full-screen text editor.
            App.getInstance().editText(textField, 1000, TextField.ANY, textField.getText());
            break;
        }
    }
}
