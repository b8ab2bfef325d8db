package unnamed;

import java.util.Vector;

import com.garneno.miabo.Entry;
import com.garneno.miabo.SafeBoxController;

/**
 * A two-entry menu. The selected index picks the item's kind from kinds before the item is posted
 * back to the app.
 */
public final class KeyMenuForm extends BaseForm implements CommandHandler {

	// Instance Variables
	
		/** Kinds matching the entries of the list. */
		private byte[] kinds = {' ', '5', '3'};
	
		/** Parent app. */
		private SafeboxMain app;
		
		/** The item. */
		private Entry item;
		
		/** The output list. */
		private ListBox list;

	
	// Constructor
	
		public KeyMenuForm(SafeboxMain main, Entry entry) {
			super((byte) 0);
			app = main;
			item = entry;
			setLayout(new BorderLayoutManager());
			Vector rows = new Vector();
			
			rows.addElement(new MenuCommand(this, SafeBoxController.strings.get("mcle"), SafeboxMain.resources.getString("clear")));
			rows.addElement(new MenuCommand(this, SafeBoxController.strings.get("menc"), SafeboxMain.resources.getString("enc")));
			
			list = new ListBox(rows);
			list.getModel().setSelectedIndex(0);
			list.setActionHandler(new ListActionHandler(this));
			list.setSelectedIndex(0);
			list.setCyclic(true);
			list.setHandler(this);
			list.setVisible(true);
			list.setName(".");
			
			add("Center", list);
			// Id 10 must match the back case in handleCommand.
			TextItem backCommand = new TextItem(app.strings.get("back"), 10);
			addCommand(backCommand);
			setDefaultCommand(backCommand);
			setCommandListener(this);
		}
		
		public final void onKeyReleased(int key) {
			super.onKeyReleased(key);
			app.getSession().restartLockTimer();
		}
		
		public final void handleCommand(CommandEvent event) {
			try {
				if (event.getSource() == list) {
					// Index i of the list selects kinds[i] as the kind.
					item.setKind(kinds[list.getSelectedIndex()]);
					app.handleRecipient(item);
					return;
				}
				switch (event.getCommand().getId()) {
					default:
						break;
	
					case 0:
						item.setKind(kinds[list.getSelectedIndex()]);
						app.handleRecipient(item);
						break;
	
					case 10:
						// Items with an empty label are not enqueued. Enqueue failures are shown
						// to the user, and the previous screen comes back either way.
						if (!item.getLabel().equals("")) {
							try {app.getSession().getMessageStore().saveItem(item);} catch (Throwable e) {app.showError(e, true);}
						}
						app.goBack();
						break;
				}
				
				return;
			} catch (Exception ex) {
				// Any other exception is printed and swallowed, so the form stays on screen.
				ex.printStackTrace();
			}
		}
}
