package unnamed;

/**
 * Receives data changes of an ItemModel.
 */
public interface ChangeListener {

    public void onListChanged(int i, int j);
}
