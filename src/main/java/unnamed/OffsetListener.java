/*
 * Callback that receives two ints when a selection changes.
 */
package unnamed;

public interface OffsetListener
{
    public abstract void onSelectionChanged(int i, int j);
}
