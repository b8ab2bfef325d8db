package unnamed;

/**
 * Pairs a label with an icon for one row of a menu.
 */
final class MenuEntry {
	
	// Instance Variables
	
		/** Label. */
		String label;
	
		/** Icon image. */
		Image icon;
	
	
	// Constructor
	
		public MenuEntry(MainMenu menu, String label, Image icon) {
			this.label = label;
			this.icon = icon;
		}
}
