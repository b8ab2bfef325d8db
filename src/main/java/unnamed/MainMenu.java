/*
 * Builds the main screen: a seven-entry list in the center region plus a set of soft commands,
 * with this form listening to both. A list selection or a Right key press goes to openSelected,
 * which acts on the list index, while a command from a TextItem is dispatched by its numeric id.
 * The entry order and the ids given to each TextItem must therefore stay matched with the two
 * switch statements. Every key press also restarts the session's lock timer.
 */
package unnamed;

import com.garneno.miabo.Config;
import com.garneno.miabo.Entry;
import com.garneno.miabo.SafeBoxController;
import java.util.Vector;
import javax.microedition.lcdui.game.GameCanvas;

public final class MainMenu extends BaseForm implements CommandHandler {
    private SafeboxMain controller;
    private ListBox menuList;

    public MainMenu(SafeboxMain controller) {
        this.controller = controller;
        setLayout(new BorderLayoutManager());
        setScrollable(false);
        Vector entries;
        (entries = new Vector()).addElement(new MenuEntry(this, SafeBoxController.strings.getText("mnew"), SafeboxMain.resources.getImage("write")));
        entries.addElement(new MenuEntry(this, SafeBoxController.strings.getText("mrec"), SafeboxMain.resources.getImage("smsin")));
        entries.addElement(new MenuEntry(this, SafeBoxController.strings.getText("msent"), SafeboxMain.resources.getImage("smsout")));
        entries.addElement(new MenuEntry(this, SafeBoxController.strings.getText("mdraf"), SafeboxMain.resources.getImage("draft")));
        entries.addElement(new MenuEntry(this, SafeBoxController.strings.getText("mnotes"), SafeboxMain.resources.getImage("notes")));
        entries.addElement(new MenuEntry(this, SafeBoxController.strings.getText("mkeyr"), SafeboxMain.resources.getImage("keyring")));
        entries.addElement(new MenuEntry(this, SafeBoxController.strings.getText("mtopup"), SafeboxMain.resources.getImage("topup")));
        menuList = new ListBox(entries);
        menuList.getStyle().setBgTransparency(0);
        menuList.setRenderer(new MessageListRenderer(this));
        menuList.setFixedSelection(0);
        menuList.setSmoothScrolling(true);
        // The list also reports to this form, and its events reach the non-TextItem branch of
        // handleCommand.
        menuList.addCommandListener(this);
        menuList.setCommandList(true);
        menuList.setName(".");
        addComponent("Center", menuList);
        TextItem exitItem;
        // Each id given here picks a case in handleCommand, and the exit item with id 10 also
        // serves as the back command.
        addCommand(exitItem = new TextItem(this.controller.strings.getText("exit"), 10));
        setBackCommand(exitItem);
        addCommand(new TextItem(SafeBoxController.strings.getText("mset"), 7));
        addCommand(new TextItem(SafeBoxController.strings.getText("mhelp"), 6));
        addCommand(new TextItem(SafeBoxController.strings.getText("mabo"), 5));
        addCommand(new TextItem(SafeBoxController.strings.getText("minvit"), 3));
        addCommand(new TextItem(SafeBoxController.strings.getText("mtopup"), 2));
        addCommand(new TextItem(SafeBoxController.strings.getText("mcredits"), 1));
        addCommandListener(this);
    }
    /** Virtual method override */
    public final void handleCommand(CommandEvent event) {
        // Commands from the form's TextItems are dispatched by id, while any other source, such as
        // the list, opens the selected entry.
        if (event.getSource() instanceof TextItem) {
            switch (event.getCommand().getId()) {
                case 7:
                    this.controller.showTools();
                    break;
                case 6:
                    TextDialog.show(this.controller.strings.getText("help"));
                    break;
                case 5:
                    this.controller.showAbout();
                    break;
                case 3:
                    this.controller.stopRing();
                    Entry entry;
                    (entry = new Entry()).setKind(100);
                    entry.setLabel(new StringBuffer(String.valueOf(this.controller.strings.getText("invit"))).append(" ").append(Config.serverUrl).toString());
                    this.controller.handleRecipient(entry);
                    break;
                case 2:
                    controller.showCreditsScreen();
                    break;
                case 1:
                    controller.showCreditCount();
                    break;
                case 0:
                    openSelected();
                    break;
                case 10:
                    controller.exit();
                    break;
                case 11:
                    ExtraCommand.execute();
                    break;
                default: break;
            }
        } else {
            openSelected();
        }

    }
    /** Virtual method override */
    public final void onKeyPressed(int keyCode) {
        super.onKeyPressed(keyCode);
        // Any key restarts the session's lock timer after the base handling, not only navigation
        // keys.
        controller.getSession().restartLockTimer();

        // The Right key opens the highlighted entry, the same as selecting it.
        if (App.getInstance().getGameAction(keyCode) == GameCanvas.RIGHT) {
            openSelected();
        }

    }

    /**
     * An index of -1 or past 6 does nothing. The entries at 1, 2 and 3 stop the ring first and run
     * their loading task through MessageBanner.runAsync.
     */
    private void openSelected() {
        switch (menuList.getSelectedIndex()) {
            case 0:
                this.controller.handleRecipient(new Entry());
                break;
            case 1:
                this.controller.stopRing();
                MessageBanner.runAsync(new SendSmsTask(this.controller));
                break;
            case 2:
                this.controller.stopRing();
                MessageBanner.runAsync(new SentListTask(this.controller));
                break;
            case 3:
                this.controller.stopRing();
                MessageBanner.runAsync(new DraftSender(this.controller));
                break;
            case 4:
                controller.showNotes();
                break;
            case 5:
                this.controller.showContactList();
                break;
            case 6:
                this.controller.showCreditsScreen();
                break;
        }

    }

    static SafeboxMain controllerOf(MainMenu menu) {
        return menu.controller;
    }
}
