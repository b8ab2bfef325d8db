package unnamed;

import com.garneno.miabo.Config;
import com.garneno.miabo.SafeBoxController;
import java.util.Vector;

/**
 * First-run choice of the PIN kind: digits only, or letters and digits ("alfa"). The choice is
 * stored in the public store and sets the PIN field's input; then the PIN screen follows.
 */
public final class SelectScreen extends BaseForm implements CommandHandler {
    private SafeboxMain navigator;
    private ListBox list;

    public SelectScreen(SafeboxMain main) {
        navigator = main;
        setLayout(new BorderLayoutManager());
        setScrollable(false);
        Vector kinds = new Vector();
        // Index 0 is the numeric PIN, index 1 the alphanumeric one.
        kinds.addElement(main.strings.get("pinnum"));
        kinds.addElement(main.strings.get("pinalfa"));
        list = new ListBox(kinds);
        list.addActionListener(this);
        add("North", new ImageButton(main.strings.get("selpin")));
        add("Center", list);
        TextItem okBtn;
        addCommand(okBtn = new TextItem(main.strings.get("ok"), 0));
        setDefaultCommand(okBtn);
        setCommandListener(this);
    }

    /**
     * The list action and the ok command both take the highlighted kind.
     */
    public final void handleCommand(CommandEvent cmd) {
        if (cmd.getSource() instanceof TextItem && cmd.getCommand().getId() != 0) {
            return;
        }
        boolean alfa = list.getSelectedIndex() == 1;
        SafeBoxController.publicStore.setProperty("alfa", alfa ? "true" : "false");
        // The same values configure() reads from "alfa" on later starts.
        Config.pinConstraint = alfa ? 0 : 2;
        navigator.showPinEntry();
    }
}
