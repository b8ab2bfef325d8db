package unnamed;

/**
 * Default list renderer: a label with the element's text (and a command's icon); with active set
 * the row number goes first.
 */
public class CellRenderer extends ImageButton implements Selectable {
    private boolean active;
    private ImageButton focus = new ImageButton("");

    public CellRenderer() {
        setStyleName("listitem");
        focus.setStyleName("focuslistitem");
        focus.setFocus(true);
    }

    public void setActive(boolean b) {
        active = b;
    }

    public Component updateItem(Object value, int index, boolean selected) {
        setText(active ? (index + 1) + ". " + value : String.valueOf(value));
        setIcon(value instanceof TextItem ? ((TextItem) value).getIcon() : null);
        return this;
    }

    public Component getItemField() {
        return focus;
    }
}
