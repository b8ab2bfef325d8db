package unnamed;

/**
 * Default list renderer: a label with the element's text (and a command's icon); with numbered set
 * the row number goes first.
 */
public class CellRenderer extends ImageButton implements Selectable {
    private boolean numbered;
    private ImageButton focus = new ImageButton("");

    public CellRenderer() {
        setStyleName("listitem");
        focus.setStyleName("focuslistitem");
        focus.setFocus(true);
    }

    public void setNumbered(boolean b) {
        numbered = b;
    }

    public Component updateItem(Object value, int index, boolean selected) {
        setText(numbered ? (index + 1) + ". " + value : String.valueOf(value));
        setIcon(value instanceof TextItem ? ((TextItem) value).getIcon() : null);
        return this;
    }

    public Component getFocusComponent() {
        return focus;
    }
}
