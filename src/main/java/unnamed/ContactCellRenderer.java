package unnamed;

import com.garneno.miabo.KeyRing;

/**
 * Renders one contact in a list. The panel is shared; only its
 * labels change.
 */
final class ContactCellRenderer implements Selectable {

    /**
     * Component used for the focus of a list item.
     */
    private ImageButton focusItem;
    
    /**
     * Shows whether the contact is in the owner's selection.
     */
    private CheckBoxItem flag;
    
    /**
     * The name of the contact.
     */
    private ImageButton name;
    
    /**
     * Second line of the contact.
     */
    private ImageButton address;
    
    /**
     * Icon that shows whether the contact has a key.
     */
    private ImageButton status;
    
    /**
     * The actual panel.
     */
    private Container panel;
    
    /**
     * The screen that owns the list.
     */
    private ContactListScreen owner;
    
    /**
     * Creates the contact panel.
     */
    public ContactCellRenderer(ContactListScreen owner) {
    	this.owner = owner;
    	focusItem = new ImageButton("");
        flag = new CheckBoxItem("");
        name = new ImageButton("");
        address = new ImageButton("");
        status = new ImageButton("");
        panel = new Container(new BorderLayoutManager());
        panel.addComponent("West", status);
        
        // Label fonts are derived from the default scheme.
        ColorScheme scheme = ColorScheme.getDefault();
        
        // Set up panel
        name.setAlignment(4);
        address.setAlignment(4);
        name.getStyle().setFont(ColorScheme.create(scheme.getFace(), 1, 0));
        name.setFocusable(true);
        status.getStyle().setAlignment(0);
        Container textColumn = new Container(new ColumnLayout(2));
        address.getStyle().setFont(ColorScheme.create(scheme.getFace(), 1, 8));
        textColumn.addComponent(name);
        textColumn.addComponent(address);
        flag.setAlignment(4);
        flag.getStyle().setAlignment(0);
        flag.getStyle().setPadding(0, 0, 5, 0);
        flag.setTextPosition(3);
        
        panel.getStyle().setPadding(0, 0, 5, 0);
        panel.addComponent("Center", textColumn);
        panel.addComponent("East", flag);
        focusItem.setFocus(true);
        focusItem.setUIID("focuslistitem");
        panel.setUIID("listitem");
    }
    
    /**
     * Returns the renderer component for the contact.
     */
    public final Component updateItem(Object obj, int index, boolean selected) {
        
        // Format the contact
        KeyRing contact = (KeyRing)obj;
        name.setText(contact.getName());
        address.setText(contact.getNumber());
        if (ContactListScreen.getSelection(owner).contains(contact)) {
            flag.setSelected(true);
        }
        else {
            flag.setSelected(false);
        }
        
        if (selected) {
            name.startTicker(10L, true);
        }
        else {
            name.stopTicker();
        }
        if (contact.getKey() != null) {
        	status.setIcon(SafeboxMain.resources.getImage("scontact"));
        }
        else {
            status.setIcon(SafeboxMain.resources.getImage("contact"));
        }
        return panel;
    }
    
    /**
     * Returns the component used for the focus.
     */
    public final Component getFocusComponent() {
        return focusItem;
    }
    
}
