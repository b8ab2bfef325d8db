package unnamed;

import java.util.Vector;

/**
* Manages the data model for an item in a group. Item models hold
* collections of elements of data. Listeners can attach themselves
* to item models to listen for changes in the data.
*/
public class ItemModel
{
    
    /**
     * Starts at 0 even when the model is empty and is never checked against the size.
     */
    private int selectedIndex = 0;
    /**
     * A vector given to the constructor is kept by reference, so addElement changes the caller's
     * vector too. A null vector makes getSize throw.
     */
    private Vector elements;
    private EventDispatcher changeListeners = new EventDispatcher();
    private EventDispatcher selectionListeners = new EventDispatcher();
    
    /**
    * Returns the element at the specified index, or null if the index
    * is out of range.
    * @param index the index of the element that is required
    */
    public Object getElement(int index)
    {
        
        // fail if bounds exceeded
        if (index >= getSize() || index < 0)
            return(null);
        
        return(elements.elementAt(index));
    }
    
    /**
    * Returns the number of elements in this model.
    */
    public int getSize()
    {
        return(elements.size());
    }
    
    /**
    * Returns the index of the currently selected item.
    */
    public int getSelectedIndex()
    {
        return(selectedIndex);
    }
    
    /**
    * Sets the selected item to the given index.
    * @param index the item to select
    */
    public void setSelectedIndex(int index)
    {
        // Listeners are told the old and new index even when they are equal or out of range.
        int prevIdx = selectedIndex;
        selectedIndex  = index;
        selectionListeners.fireIndexChanged(prevIdx, selectedIndex);
    }
    
    /**
    * Adds a change listener to this model.
    * @param updateListener the listener to attach
    */
    public void addChangeListener(ChangeListener updateListener)
    {
        // attach change listener
        changeListeners.addListener(updateListener);
    }
    
    /**
    * Removes a change listener from this model.
    * @param updateListener the listener to remove
    */
    public void removeChangeListener(ChangeListener updateListener)
    {
        // remove change listener
        changeListeners.removeListener(updateListener);
    }
    
    /**
    * Adds a selection listener to this model.
    * @param selectionListener the listener to attach
    */
    public void addSelectionListener(OffsetListener selectionListener)
    {
        // attach selection listener
        selectionListeners.addListener(selectionListener);
    }
    
    /**
    * Removes a selection listener from this model.
    * @param selectionListener the listener to remove
    */
    public void removeSelectionListener(OffsetListener selectionListener)
    {
        // remove selection listener
        selectionListeners.removeListener(selectionListener);
    }

    /**
    * Appends an element to the end of the model.
    * @param element the element to add
    */
    public void addElement(Object element)
    {
        elements.addElement(element);
        // This is the new size, one past the added element's index; adding to an empty model fires
        // (1, 1).
        changeListeners.fireSelection(elements.size(), 1);
    }
    
    /**
    * Constructs an empty item model.
    */
    public ItemModel()
    {
        super();
        elements = new Vector();
    }
    
    /**
    * Constructs an item model with the specified vector.
    * @param vector the discrete elements in the model
    */
    public ItemModel(Vector vector)
    {
        super();
        elements = vector;
    }
    
}
