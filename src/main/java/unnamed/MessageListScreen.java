package unnamed;

import com.garneno.miabo.Stamp;
import com.garneno.miabo.StampComparator;
import java.util.Enumeration;
import java.util.Vector;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Screen that shows the sorted list of stored stamps together with
 * the commands to create, delete or leave them.
 */
public final class MessageListScreen extends BaseForm implements CommandHandler {
    
    /**
     * Reference to the main app.
     */
    private SafeboxMain app;
    
    /**
     * The currently displayed message list.
     */
    private Vector notes;
    
    /**
     * The list view.
     */
    private ListBox noteList;
    
    /**
     * The delete command, only present while there are messages.
     */
    private TextItem deleteButton;
    
    /**
     * The backing store.
     */
    private ByteMap store;

    /**
     * Creates the message list and adds the sorted list of stamps.
     */
    public MessageListScreen(SafeboxMain app, ByteMap store) {
        this.app = app;
        this.store = store;
        notes = new SortedVector(new StampComparator());
        for (Enumeration e = store.keys(); e.hasMoreElements(); ) {
            String key = (String)e.nextElement();
            Stamp note = Stamp.parse(key, store.getString(key));
            notes.addElement(note);
        }
        try {
            this.setLayout(new BorderLayoutManager());
            setScrollable(false);
            noteList = new ListBox(notes);
            noteList.getStyle().setAlignment(0);
            noteList.setRenderer(new ListItemListener(this));
            noteList.setAlignment(0);
            noteList.setFocusable(true);
            noteList.addCommandListener(this);
            noteList.setSmoothScrolling(true);
            this.addComponent("Center", noteList);
            TextItem backCommand = new TextItem(app.strings.getString("back"), 10);
            addCommand(backCommand);
            setBackCommand(backCommand);
            addCommand(new TextItem(app.strings.getString("nnew"), 0));
            if (notes.size() > 0) {
                addCommand(deleteButton = new TextItem(app.strings.getString("del"), 1));
            }
            noteList.setName(".");
            this.addCommandListener(this);
        } 
        
        catch (Throwable ex) {
            app.showError(ex, true);
        }
    }
    
    /**
     * Returns the currently selected stamp, the first one if none is
     * selected, or null if the list is empty.
     */
    public final Stamp getSelectedNote() {
        int index = noteList.getSelectedIndex();
        if (index >= 0) {
            return (Stamp)notes.elementAt(index);
        }
        else if (notes.size() > 0) {
            return (Stamp)notes.elementAt(0);
        }
        else {
            return null;
        }
    }
    
    /**
     * Handles commands on this screen.
     */
    public final void handleCommand(CommandEvent evt) {
        if (evt.getSource() instanceof TextItem) {
            switch (evt.getCommand().getId()) {
                case 0:
                app.showNote(new Stamp());
                break;
            
                case 1:
                Stamp note = getSelectedNote();
                if (note != null) {
                    app.stopRing();
                    MessageBanner.runAsync(new DeleteNoteTask(app, note, false));
                }
                break;

                case 10:
                app.goBack();
                break;
            }
        }
        else { // Event from the list itself
            MessageBanner.runAsync(new OpenNoteTask(this));
        }
    }
    
    /**
     * Reloads the messages into the message list.
     * Also shows or hides the delete command.
     */
    public final void reloadNotes() {
        notes = new SortedVector(new StampComparator());
        for (Enumeration e = store.keys(); e.hasMoreElements(); ) {
            String key = (String)e.nextElement();
            Stamp note = Stamp.parse(key, store.getString(key));
            notes.addElement(note);
        }
        noteList.setModel(new ItemModel(notes));
        
        if (notes.size() > 0) {
            if (deleteButton == null) {
                addCommand(deleteButton = new TextItem(app.strings.getString("del"), 1));
            }
        }
        else {
            if (deleteButton != null) {
                removeCommand(deleteButton);
                deleteButton = null;
            }
        }
        noteList.setName(".");
    }
    
    /**
     * Resets the session timer on key input; the Right key starts
     * the list item task.
     */
    public final void onKeyReleased(int keyCode) {
        super.onKeyReleased(keyCode);
        app.getSession().restartLockTimer();
        if (App.getInstance().getGameAction(keyCode) == GameCanvas.RIGHT) {
            MessageBanner.runAsync(new OpenNoteOnRightTask(this));
        }
        
    }
    
    static SafeboxMain getApp(MessageListScreen screen) {
        return screen.app;
    }
    
}
