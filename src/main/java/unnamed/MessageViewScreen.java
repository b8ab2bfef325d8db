/*
 * Builds a form that shows one message: a header column with the peer, the date and, for a
 * SignedMessage, a verification line, then the message text decoded as UTF-8 in a read-only text
 * area. Its commands reply, back, forward and delete use ids 0, 10, 1 and 2, which handleCommand
 * tells apart and passes on to the application. Each key press restarts the session lock timer.
 */
package unnamed;

import com.garneno.miabo.Entry;
import com.garneno.miabo.KeyRing;
import java.io.UnsupportedEncodingException;
import java.util.Date;

/**
 * This screen shows the contents of a single message and offers
 * commands to reply, forward, delete or go back.
 */
public final class MessageViewScreen extends BaseForm implements CommandHandler {
    
    /**
     * Reference to the application.
     */
    private SafeboxMain app;
    
    /**
     * The message to be displayed.
     */
    private MessageBlock message;

    /**
     * Creates the display screen.
     */
    public MessageViewScreen(SafeboxMain app, KeyRing ring, MessageBlock message,
    		boolean received) {
        super((byte) 0);
        this.app = app;
        this.message = message;
        String peer;
        // The contact's name is preferred; without a key ring the header falls back to the sender
        // stored in the message.
        if (ring != null) {
            peer = ring.getName();
        }
        else {
            peer = message.getSender();
        }
        String date = DateUtil.formatDateTime(new Date(message.getTimestamp()));
        Container top = new Container();
        top.setLayout(new ColumnLayout(2));
        // The same peer string is labelled "from" for received messages and "to" otherwise.
        if (received) {
            top.addComponent(new ImageButton(app.strings.getString("from") + ": " + peer));
        }
        else {
            top.addComponent(new ImageButton(app.strings.getString("to") + ": " + peer));
        }
        top.addComponent(new ImageButton(app.strings.getString("date") + ": " + date));
        // The line depends only on the message type; its text is always the signok string.
        if (message instanceof SignedMessage) {
            String text = app.strings.getString("verif") + ": ";
            text += app.strings.getString("signok");
            top.addComponent(new ImageButton(text));
        }
        this.setLayout(new BorderLayoutManager());
        setScrollable(false);
        this.addComponent("North", top);
        StringItem text;
        try {
        	// UTF-8 is a charset every Java platform must support, so the fallback with the
        	// default charset is not expected to run.
        	this.addComponent("Center", text = new StringItem(new String(message.getData(), "UTF-8")));
        }
        catch (UnsupportedEncodingException neverThrown) {
        	this.addComponent("Center", text = new StringItem(new String(message.getData())));
        }
        text.setGrowByContent(true);
        text.setEditable(false);
        text.setName(".");
        TextItem replyCommand = new TextItem(app.strings.getString("rply"), 0);
        addCommand(replyCommand);
        // Reply is both listed and made the default command.
        setDefaultCommand(replyCommand);
        TextItem backCommand = new TextItem(app.strings.getString("back"), 10);
        addCommand(backCommand);
        setBackCommand(backCommand);
        addCommand(new TextItem(app.strings.getString("fwd"), 1));
        addCommand(new TextItem(app.strings.getString("del"), 2));
        this.addCommandListener(this);
    }
    
    /**
     * Handles commands on this screen.
     */
    public final void handleCommand(CommandEvent evt) {
        // Reply starts a new entry whose only name is the message sender.
        if (evt.getCommand().getId() == 0) {
            Entry entry = new Entry();
            entry.addName(message.getSender());
            app.handleRecipient(entry);
        }
        else if (evt.getCommand().getId() == 1) {
            // Forward copies the message text into a new entry as its label and hands it to
            // handleRecipient.
            Entry entry = new Entry();
            try {
            	entry.setLabel(new String(message.getData(), "UTF-8"));
            }
            catch (UnsupportedEncodingException neverThrown) {
            	entry.setLabel(new String(message.getData()));
            }
            entry.setPlain(false);
            app.handleRecipient(entry);
        }
        else if (evt.getCommand().getId() == 2) {
            // Deletes the message.
            app.deleteItem(message, true);
        }
        else {
        	// The only other id this screen adds is 10, the back command.
        	app.goBack();
        }
    }
    
    /**
     * Resets the session timer on key input.
     */
    public final void onKeyPressed(int keyCode) {
        // The timer is restarted before the superclass handles the key.
        app.getSession().restartLockTimer();
        super.onKeyPressed(keyCode);
    }
    
}
