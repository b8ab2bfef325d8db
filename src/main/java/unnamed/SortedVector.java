package unnamed;

import java.util.Vector;

public final class SortedVector extends Vector {
	
	// Instance Variables
	
		/** The matcher that is used to sort the order of the elements. */
		private final Matcher order;
	
	// Construct
	
		public SortedVector(Matcher order) {
			if (order == null) {
				throw new IllegalArgumentException("order not defined");
			}
			
			this.order = order;
		}

		/** Adds an element using the order matcher to find a suitable location for it. */
		public final synchronized void addElement(Object add) {
			boolean gotElement = false;
			int i;
			// Finds the first element for which order.matches(add, element) is true and inserts
			// before it, at i - 1 because the loop has already advanced. With no match the element
			// is appended.
			for (i = 0; !gotElement && i < size(); i++) {
				gotElement = order.matches(add, elementAt(i));
			}
			
			if (gotElement) {
				insertElementAt(add, i - 1);
			} else {
				super.addElement(add);
			}
		}
}
