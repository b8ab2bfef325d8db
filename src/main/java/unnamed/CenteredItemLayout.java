package unnamed;

public final class CenteredItemLayout implements SelectionHandler {

	// Instance Variables
		
		/** The image drawn at the right edge of the parent. */
		private Image image;
		
		/** Parent of the image, the screen. */
		private Screen parent;
	
	// Constructor
	
		public CenteredItemLayout(Image image) {
			this.image = image;
		}
	
	// Layout
	
		/** Draws the image at the right edge of the parent, vertically centred. */
		public final void paint(Surface surface, ClipRegion region) {
			if (parent != null)  {
				int screenWidth = parent.getWidth();
				int imageWidth = this.image.getWidth();
				int imageHeight = this.image.getHeight();
				int contentH = parent.getTitleComponent().getHeight();
				// The image is drawn 4 px in from the right edge and centred on the content
				// height. For example, with width 240, image 16x20 and content 300, it goes at
				// (220, 140).
				surface.paintWith(image, screenWidth - imageWidth - 4, (int) (contentH / 2.0) - (int) (imageHeight / 2.0));
			}
		}
		
		/** Sets the parent context. */
		public final void setParent(Screen screen) {
			// The listener is removed from the old screen first, so only one screen calls back. A
			// null screen detaches the listener.
			if (screen != null) {
				if (parent != null) {ListenerUtil.removePainter(parent, this);}
				parent = screen;
				ListenerUtil.addPainter(parent, this);
				parent.relayout();
			} else if (parent != null) {
				ListenerUtil.removePainter(parent, this);
				parent = null;
			}
		}
}
