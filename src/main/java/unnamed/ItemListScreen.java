/*
 * A form that lists the items of a Vector in a ListBox drawn by MessageItem, with back, delete and
 * open commands. Delete and open exist only while the Vector has items; refreshList rebuilds the
 * model and adds or removes them to match. Opening runs OpenItemTask or OpenItemOnRightTask
 * through MessageBanner.runAsync. Those tasks read the store, navigator and received flag through
 * the static accessors.
 */
package unnamed;

import com.garneno.miabo.KeyRingStore;
import java.util.Vector;
import javax.microedition.lcdui.game.GameCanvas;

public final class ItemListScreen extends BaseForm
    implements CommandHandler
{
    private SafeboxMain navigator;
    private Vector items;
    private KeyRingStore store;
    private ListBox list;
    private TextItem deleteCommand;
    private TextItem openCommand;
    private boolean received;

    public ItemListScreen(SafeboxMain main, String title, Vector itemVector, KeyRingStore keyRingStore, boolean received)
    {
        navigator = main;
        items = itemVector;
        store = keyRingStore;
        this.received = received;
        // Any failure while building the form is reported through showError instead of leaving the
        // constructor.
        try
        {
            setLayout(new BorderLayoutManager());
            setScrollable(false);
            list = new ListBox();
            list.getStyle().setTransparency(0);
            list.setRenderer(new MessageItem(this));
            list.setSelectionMode(0);
            list.setScrollVisible(true);
            // The screen is its own list action listener, so list actions reach handleCommand with
            // a source that is not a TextItem.
            list.addActionListener(this);
            list.setWrapAround(true);
            add("Center", list);
            TextItem backBtn;
            // Command ids are 10 back, 2 delete and 1 open; handleCommand switches on these.
            addCommand(backBtn = new TextItem(navigator.strings.get("back"), 10));
            setBackCommand(backBtn);
            if(items.size() > 0)
            {
                addCommand(deleteCommand = new TextItem(navigator.strings.get("del"), 2));
                addCommand(openCommand = new TextItem(navigator.strings.get("open"), 1));
            }
            list.setName(".");
            setCommandListener(this);
        }
        catch(Throwable throwable)
        {
            navigator.showError(throwable, true);
        }
    }

    public final Object getSelectedItem()
    {
        int i;
        // A negative index means nothing is selected. The first item is then returned, or null
        // when the Vector is empty.
        if((i = list.getSelectedIndex()) >= 0)
        {
            return items.elementAt(i);
        }
        if(items.size() > 0)
        {
            return items.elementAt(0);
        } else
        {
            return null;
        }
    }

    public final void handleCommand(CommandEvent cmd)
    {
        // Command-bar items are dispatched by id. Any other source, such as a list action, runs
        // OpenItemTask asynchronously.
        if(cmd.getSource() instanceof TextItem)
        {
            switch(cmd.getCommand().getId())
            {
            default:
                return;

            case 1:
                MessageBanner.runAsync(new OpenItemTask(this));
                return;

            case 2:
                Object obj;
                // When getSelectedItem gives null, meaning the Vector is empty, delete does
                // nothing.
                if((obj = getSelectedItem()) != null)
                {
                    navigator.deleteItem(obj, false);
                }
                return;

            case 10:
                navigator.goBack();
                break;
            }
            return;
        } else
        {
            MessageBanner.runAsync(new OpenItemTask(this));
            return;
        }
    }

    public final void refreshList()
    {
        list.setModel(new ItemModel(items));
        if(items.size() > 0)
        {
            // The delete and open commands are added when not held. They are removed once the
            // list is empty.
            if(deleteCommand == null)
            {
                addCommand(deleteCommand = new TextItem(navigator.strings.get("del"), 2));
                addCommand(openCommand = new TextItem(navigator.strings.get("open"), 1));
            }
        } else
        if(deleteCommand != null)
        {
            removeCommand(deleteCommand);
            removeCommand(openCommand);
            // Only deleteCommand is cleared, because the presence check tests it alone.
            // openCommand keeps its old reference until both are created again.
            deleteCommand = null;
        }
        list.setName(".");
    }

    public final void onKeyPressed(int keyCode)
    {
        super.onKeyPressed(keyCode);
        // Every key press restarts the session lock timer before the game action is checked.
        navigator.getSession().restartLockTimer();
        switch(App.getInstance().getGameAction(keyCode))
        {
        // The Right key runs OpenItemOnRightTask asynchronously.
        case GameCanvas.RIGHT:
            MessageBanner.runAsync(new OpenItemOnRightTask(this));
            break;
        }
    }

    /**
     * These static accessors let the open tasks read the screen's private state.
     */
    static KeyRingStore getStore(ItemListScreen screen)
    {
        return screen.store;
    }

    static SafeboxMain getNavigator(ItemListScreen screen)
    {
        return screen.navigator;
    }

    static boolean isReceived(ItemListScreen screen)
    {
        return screen.received;
    }
}
