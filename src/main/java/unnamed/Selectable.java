package unnamed;

/**
 * Cell renderer of a ListBox: returns the component that paints one row and the component painted
 * behind the selected row.
 */
public interface Selectable {

    public Component updateItem(Object value, int index, boolean selected);

    public Component getFocusComponent();
}
