/*
 * Delivers the pending event held by its EventDispatcher to the listener array that dispatcher
 * holds, choosing the fire method by the array's runtime type. The owner must have both set before
 * run is called, and the form of the event object depends on that type.
 */
package unnamed;

/**
 * Task that does the actual event dispatching.
 */
final class EventDispatchTask implements Runnable {
    
	/**
	 * The outer event dispatcher.
	 */
    private EventDispatcher owner;
    
    /**
     * Creates a new dispatch task for an event dispatcher.
     */
    EventDispatchTask(EventDispatcher owner) {
    	this.owner = owner;
    }
    
    /**
     * Delivers the pending event to the listeners of the matching type.
     */
    public final void run() {
        // Listeners are only ever called from the event dispatch thread; any other caller gets an
        // exception.
        if (!App.getInstance().isEdt()) {
            throw new IllegalStateException("This method should not be invoked by external code!");
        }
        // The listener array's element type decides how the event is cast; an array matching no
        // branch delivers nothing.
        if (EventDispatcher.getListeners(owner) instanceof CommandHandler[]) {
            EventDispatcher.fireCommandEvent(owner, (CommandHandler[])EventDispatcher.getListeners(owner),
                (CommandEvent)EventDispatcher.getEvent(owner));
        }
        else if (EventDispatcher.getListeners(owner) instanceof ViewListener[]) {
        	EventDispatcher.fireViewEvent(owner, (ViewListener[])EventDispatcher.getListeners(owner),
                (Component)EventDispatcher.getEvent(owner));
        }
        else if (EventDispatcher.getListeners(owner) instanceof ChangeListener[]) {
        	// Change and offset events carry an int array whose first two elements become separate
        	// arguments.
        	EventDispatcher.fireChangeEvent(owner, (ChangeListener[])EventDispatcher.getListeners(owner),
                ((int[])EventDispatcher.getEvent(owner))[0], 
                ((int[])EventDispatcher.getEvent(owner))[1]);
        }
        else if (EventDispatcher.getListeners(owner) instanceof OffsetListener[]) {
        	EventDispatcher.fireOffsetEvent(owner, (OffsetListener[])EventDispatcher.getListeners(owner), 
            ((int[])EventDispatcher.getEvent(owner))[0], 
            ((int[])EventDispatcher.getEvent(owner))[1]);
        }
        else if (EventDispatcher.getListeners(owner) instanceof StyleListener[]) {
            // Style events carry a String name followed by a Layout.
            Object[] args = (Object[])EventDispatcher.getEvent(owner);
            EventDispatcher.fireStyleEvent(owner, (StyleListener[])EventDispatcher.getListeners(owner), (String)args[0], 
                (Layout)args[1]);
            // The owner's event and listeners are cleared only after style listeners ran.
            EventDispatcher.setEvent(owner, null);
            EventDispatcher.setListeners(owner, null);
        }
    }
    
}
