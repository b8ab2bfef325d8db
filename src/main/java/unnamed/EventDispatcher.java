/*
 * Keeps a lazily created list of listeners and delivers five kinds of events to them, with each
 * fire method casting every listener to the one type it serves. Each fire copies the list under
 * the lock and then calls the listeners outside it. On the event thread it calls them directly.
 * From any other thread it stores the copy and the event data in two fields for dispatchTask and
 * blocks in callSeriallyAndWait, then clears both fields once that call returns.
 */
package unnamed;

import java.util.Vector;

public final class EventDispatcher {
    /**
     * Created on the first addListener. It may hold listeners of several types, but each fire
     * method casts all of them to its own type.
     */
    private Vector listeners;
    /**
     * These are handoff fields for dispatchTask, set only while an off-thread fire waits in
     * callSeriallyAndWait.
     */
    private Object[] snapshot;
    private Object pendingEvent;
    
    private final Runnable dispatchTask = new EventDispatchTask(this);
    
    public final synchronized void addListener(Object listener) {
        if (listeners == null) {
            listeners = new Vector();
        }

        listeners.addElement(listener);
    }

    public final synchronized void removeListener(Object listener) {
        if (listeners != null) {
            listeners.removeElement(listener);
        }
    }
    
    public final void fireSelection(int unselectIndex, int selectIndex) {
        // Returns without locking when nothing is registered, including before any addListener.
        if (listeners == null || listeners.size() == 0) {
            return;
        }
        
        ChangeListener[] active;
        
        // Because the list is copied under the lock, listeners added or removed during delivery do
        // not affect this round.
        synchronized (this) {
            active = new ChangeListener[listeners.size()];
            
            for (int i = 0; i < active.length; i++) {
            	active[i] = (ChangeListener) listeners.elementAt(i);
            }
        }

        // On the event thread the listeners run at once; from any other thread the caller blocks
        // until the event thread has run dispatchTask.
        if (App.getInstance().isEdt()) {
            notifySelection(active, selectIndex, unselectIndex);
        } else {
            snapshot = active;
            // Stored as new index then old index, the same order the direct path passes to
            // onListChanged.
            pendingEvent = new int[]{selectIndex, unselectIndex};
            App.getInstance().callSeriallyAndWait(dispatchTask);
            snapshot = null;
            pendingEvent = null;
        }
    }

    private static void notifySelection(ChangeListener[] listeners, int newIdx, int oldIdx) {
        for (int i = 0; i < listeners.length; i++) {
        	listeners[i].onListChanged(newIdx, oldIdx);
        }
    }
    
    public final void fireMessage(String message, Layout parameters) {
    	if (listeners == null || listeners.size() == 0) {
            return;
        }
        
        StyleListener[] active;
        
        synchronized (this) {
            active = new StyleListener[listeners.size()];
            
            for (int i = 0; i < active.length; i++) {
            	active[i] = (StyleListener) listeners.elementAt(i);
            }
        }

        if (App.getInstance().isEdt()) {
            notifyMessage(active, message, parameters);
        } else {
            snapshot = active;
            pendingEvent = new Object[] {message, parameters};
            // Waits like the other fire methods, so a later off-EDT fire cannot overwrite the
            // fields before the task has read them.
            App.getInstance().callSeriallyAndWait(dispatchTask);
            snapshot = null;
            pendingEvent = null;
        }
    }
    
    private static void notifyMessage(StyleListener[] listeners, String action, Layout parameters) {
        for (int i = 0; i < listeners.length; i++) {
        	listeners[i].onStyleChanged(action, parameters);
        }
    }
    
    private static void notifyOffset(OffsetListener[] listeners, int offsetTop, int oldOffsetTop) {
        for (int i = 0; i < listeners.length; i++) {
        	listeners[i].onSelectionChanged(offsetTop, oldOffsetTop);
        }
    }

    public final void fireCommand(CommandEvent event) {
        if (listeners == null || listeners.size() == 0) {
            return;
        }
        
        CommandHandler[] active;
        
        synchronized (this) {
            active = new CommandHandler[listeners.size()];
            
            for (int i = 0; i < active.length; i++) {
            	active[i] = (CommandHandler) listeners.elementAt(i);
            }
        }

        if (App.getInstance().isEdt()) {
            notifyCommand(active, event);
        } else {
            snapshot = active;
            pendingEvent = event;
            App.getInstance().callSeriallyAndWait(dispatchTask);
            snapshot = null;
            pendingEvent = null;
        }
    }

    private static void notifyCommand(CommandHandler[] listeners, CommandEvent event) {
        for (int i = 0; i < listeners.length; i++) {
            // A handler is skipped once an earlier one has consumed the event. With three handlers
            // where the second consumes it, the third is not called.
            if (!event.isConsumed()) {
            	listeners[i].handleCommand(event);
            }
        }
    }

    public final void fireIndexChanged(int offsetTop, int oldOffsetTop) {
        if (listeners == null || listeners.size() == 0) {
            return;
        }
        
        OffsetListener[] active;

        synchronized (this) {
            active = new OffsetListener[listeners.size()];
            
            for (int i = 0; i < active.length; i++) {
            	active[i] = (OffsetListener) listeners.elementAt(i);
            }
        }

        if (App.getInstance().isEdt()) {
            notifyOffset(active, offsetTop, oldOffsetTop);
        } else {
            snapshot = active;
            
            pendingEvent = new int[]{offsetTop, oldOffsetTop};

            App.getInstance().callSeriallyAndWait(dispatchTask);
            snapshot = null;
            pendingEvent = null;
        }
    }
    
    public final void fireTextChanged(Component c) {
    	if (listeners == null || listeners.size() == 0) {
            return;
        }
        
        ViewListener[] active;

        synchronized (this) {
            active = new ViewListener[listeners.size()];

            for (int i = 0; i < active.length; i++) {
            	active[i] = (ViewListener) listeners.elementAt(i);
            }
        }

        if (App.getInstance().isEdt()) {
            notifyTextChanged(active, c);
        } else {
            snapshot = active;
            pendingEvent = c;
            App.getInstance().callSeriallyAndWait(dispatchTask);
            snapshot = null;
            pendingEvent = null;
        }
    }
    
    private static void notifyTextChanged(ViewListener[] listeners, Component c) {
    	// An active component gets onTextEntered. An inactive one gets onTextCleared.
    	if (c.isActive()) {
            for (int i = 0; i < listeners.length; i++) {
            	listeners[i].onTextEntered(c);
            }
        } else {
            for (int i = 0; i < listeners.length; i++) {
            	listeners[i].onTextCleared(c);
            }
        }
    }

    // Accessors used by the dispatch task when events are delivered on the UI thread.
    static Object[] getListeners(EventDispatcher dispatcher) {
        return dispatcher.snapshot;
    }

    static Object getEvent(EventDispatcher dispatcher) {
        return dispatcher.pendingEvent;
    }

    static void fireCommandEvent(EventDispatcher dispatcher, CommandHandler[] listeners, CommandEvent event) {
        notifyCommand(listeners, event);
    }

    static void fireViewEvent(EventDispatcher dispatcher, ViewListener[] listeners, Component c) {
        notifyTextChanged(listeners, c);
    }

    static void fireChangeEvent(EventDispatcher dispatcher, ChangeListener[] listeners, int newIdx, int oldIdx) {
        notifySelection(listeners, newIdx, oldIdx);
    }

    static void fireOffsetEvent(EventDispatcher dispatcher, OffsetListener[] listeners, int offsetTop, int oldOffsetTop) {
        notifyOffset(listeners, offsetTop, oldOffsetTop);
    }

    static void fireStyleEvent(EventDispatcher dispatcher, StyleListener[] listeners, String action, Layout parameters) {
        notifyMessage(listeners, action, parameters);
    }

    static void setEvent(EventDispatcher dispatcher, Object event) {
        dispatcher.pendingEvent = null;
    }

    static void setListeners(EventDispatcher dispatcher, Object[] listeners) {
        dispatcher.snapshot = null;
    }
}
