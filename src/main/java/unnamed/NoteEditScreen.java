/*
 * Edits one Stamp note, with a subject field above a multi-line body field and cancel and save
 * commands. Save requires a non-empty subject and body. It writes the text, category and current
 * time into the same Stamp, then saves it through SaveNoteTask on MessageBanner.runAsync. If a
 * note that already had a subject gets a different one, it is first removed from the session.
 */
package unnamed;

import com.garneno.miabo.Stamp;

import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.GameCanvas;

public final class NoteEditScreen extends BaseForm
    implements CommandHandler
{
    private SafeboxMain navigator;
    private Stamp noteRecord;
    private PinTextField noteField;
    private PinTextField subjectField;

    public NoteEditScreen(SafeboxMain main, Stamp note)
    {
        navigator = main;
        noteRecord = note;
        setLayout(new BorderLayoutManager());
        Container container;
        (container = new Container()).setLayout(new ColumnLayout(2));
        container.add(new ImageButton(main.strings.get("nsubj")));
        subjectField = new PinTextField(note.getCategory());
        subjectField.setConstraint(TextField.ANY);
        subjectField.setName(".");
        container.add(subjectField);
        add("North", container);
        noteField = new PinTextField(note.getText());
        noteField.setAutoGrow(true);
        noteField.setEditable(true);
        noteField.setConstraint(TextField.ANY);
        noteField.addActionListener(this);
        noteField.setName(".");
        noteField.setScrollVisible(false);
        // The body is capped at 1000 characters, the same limit the full-screen editor uses on
        // game action FIRE.
        noteField.setMaxSize(1000);
        noteField.setRows(5);
        add("Center", noteField);
        TextItem backBtn;
        addCommand(backBtn = new TextItem(main.strings.get("canc"), 10));
        setBackCommand(backBtn);
        // Id 0 saves and id 10 cancels; other ids are ignored.
        addCommand(new TextItem(main.strings.get("save"), 0));
        setCommandListener(this);
    }

    public final void handleCommand(CommandEvent cmd)
    {
        if(cmd.getSource() instanceof TextItem)
        {
            if(cmd.getCommand().getId() == 0)
            {
                if(subjectField.getText().equals(""))
                {
                    navigator.showAlert(navigator.strings.get("nosubj"));
                    return;
                }
                if(noteField.getText().equals(""))
                {
                    navigator.showAlert(navigator.strings.get("nonote"));
                    return;
                }
                // An empty stored category means nothing is removed. The removal runs before
                // setCategory, so removeNote still sees the note's old subject; moving it below
                // would pass the new one.
                if(!noteRecord.getCategory().equals("") && !noteRecord.getCategory().equals(subjectField.getText()))
                {
                    navigator.getSession().removeNote(noteRecord);
                }
                noteRecord.setText(noteField.getText());
                noteRecord.setCategory(subjectField.getText());
                // The timestamp is set to the save time in milliseconds, even if only the subject
                // changed.
                noteRecord.setTimestamp(System.currentTimeMillis());
                MessageBanner.runAsync(new SaveNoteTask(navigator, noteRecord));
            } else
            if(cmd.getCommand().getId() == 10)
            {
                navigator.goBack();
                return;
            }
        }
    }

    public final void onKeyPressed(int keyCode)
    {
        super.onKeyPressed(keyCode);
        // Every key press restarts the session lock timer.
        navigator.getSession().restartLockTimer();
        switch(App.getInstance().getGameAction(keyCode))
        {
        case GameCanvas.FIRE:
            // Game action FIRE opens the full-screen text editor on the body.
            App.getInstance().editText(noteField, 1000, TextField.ANY, noteField.getText());
            break;
        }
    }
}
