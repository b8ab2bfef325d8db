package unnamed;

import com.garneno.miabo.Stamp;
import com.garneno.miabo.StampComparator;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Screen that shows the sorted list of stored stamps together with
 * the commands to create, delete or leave them.
 */
public final class MessageListScreen extends BaseForm implements CommandListener2 {
    
    /**
     * Reference to the main app.
     */
    private SafeboxMain app;
    
    /**
     * The currently displayed message list.
     */
    private Vector messages;
    
    /**
     * The list view.
     */
    private ListBox messageList;
    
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
        messages = new SortedVector(new StampComparator());
        for (Enumeration e = store.keys(); e.hasMoreElements(); ) {
            String key = (String)e.nextElement();
            Stamp m = Stamp.parse(key, store.getString(key));
            messages.addElement(m);
        }
        try {
            this.setLayout(new BorderLayoutManager());
            setScrollable(false);
            messageList = new ListBox(messages);
            messageList.getStyle().setAlignment(0);
            messageList.setRenderer(new ListItemListener(this));
            messageList.setAlignment(0);
            messageList.setFocusable(true);
            messageList.addCommandListener(this);
            messageList.setSmoothScrolling(true);
            this.addComponent("Center", messageList);
            TextItem backCommand = new TextItem(app.strings.getString("back"), 10);
            addCommand(backCommand);
            setBackCommand(backCommand);
            addCommand(new TextItem(app.strings.getString("nnew"), 0));
            if (messages.size() > 0) {
                addCommand(deleteButton = new TextItem(app.strings.getString("del"), 1));
            }
            messageList.setName(".");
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
    public final Stamp getSelectedMessage() {
        int index = messageList.getSelectedIndex();
        if (index >= 0) {
            return (Stamp)messages.elementAt(index);
        }
        else if (messages.size() > 0) {
            return (Stamp)messages.elementAt(0);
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
                Stamp m = getSelectedMessage();
                if (m != null) {
                    app.stopRing();
                    MessageBanner.runAsync(new DeleteNoteTask(app, m, false));
                }
                break;

                case 10:
                app.goBack();
                break;
            }
        }
        else { // Event from the list itself
            MessageBanner.runAsync(new ReplyNotifierTwo(this));
        }
    }
    
    /**
     * Reloads the messages into the message list.
     * Also shows or hides the delete command.
     */
    public final void reloadMessages() {
        messages = new SortedVector(new StampComparator());
        for (Enumeration e = store.keys(); e.hasMoreElements(); ) {
            String key = (String)e.nextElement();
            Stamp m = Stamp.parse(key, store.getString(key));
            messages.addElement(m);
        }
        messageList.setModel(new ItemModel(messages));
        
        if (messages.size() > 0) {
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
        messageList.setName(".");
    }
    
    /**
     * Resets the session timer on key input; game action 5 starts
     * the list item task.
     */
    public final void onKeyReleased(int index) {
        super.onKeyReleased(index);
        app.getSession().retry();
        if (App.getInstance().getGameAction(index) == 5) {
            MessageBanner.runAsync(new ReplyNotifierOne(this));
        }
        
    }
    
    static SafeboxMain getApp(MessageListScreen screen) {
        return screen.app;
    }
    
}
