/*
 * Adapts list events to a ListBox: a selection change goes to dataChanged with both indices in the
 * order received, and an offset change only repaints the list.
 */
package unnamed;

final class ListEventRelay implements OffsetListener, ChangeListener {
    private ListBox list;

    private ListEventRelay(ListBox list, byte unusedForClassTag) {
        this.list = list;
    }

    public final void onListChanged(int unselectIndex, int selectIndex) {
        list.dataChanged(unselectIndex, selectIndex);
    }

    public final void onSelectionChanged(int oldIndex, int newIndex) {
        list.repaint();
    }
    
    ListEventRelay(ListBox list) {
        this(list, (byte) 0);
    }
}
