/*
 * Paints a component's background region from its style. With a delegate set, it only asks the
 * listener Screen to paint, if one is set. Otherwise, a style without an image fills the region
 * with a gradient or a solid color. A style with an image draws it scaled, tiled or aligned
 * according to the style type.
 */
package unnamed;

final class TileRenderer implements SelectionHandler {
	private Screen listener;
	private SelectionHandler delegate;
	private Component owner;

	public TileRenderer(Component component) {
		owner = component;
	}
	
	public TileRenderer(Component component, Screen screen, SelectionHandler handler) {
		owner = component;
		listener = screen;
		delegate = handler;
	}
	
	public final void setListener(Screen screen) {
		listener = screen;
	}
	
	public final Screen getListener() {
		return listener;
	}
	
	public final void paint(Surface surface, ClipRegion region) {
		// The delegate is never called here; merely having one switches painting over to the
		// listener.
		if(delegate != null) {
			if(listener != null) {
				listener.paint(surface);
			}
			return;
		}
		
		Layout layout = owner.getStyle();
		int x = region.getX();
		int y = region.getY();
		int width = region.getSize().getWidth();
		int height = region.getSize().getHeight();
		
		// An empty or negative-sized region draws nothing.
		if(width <= 0 || height <= 0) {
			return;
		} 

		Image image;
		if((image = layout.getImage()) == null) {
			// Types 6 and 7 are linear gradients that differ only in the final flag, and 8 is
			// radial. Any other type fills with the style color at the style alpha.
			switch(layout.getType()) {
				case 6:
					surface.fillLinearGradient(layout.getStartColor(), layout.getEndColor(), x, y, width, height, false);
					break;
					
				case 7:
					surface.fillLinearGradient(layout.getStartColor(), layout.getEndColor(), x, y, width, height, true);
					break;
					
				case 8:
					surface.fillRadialGradient(layout.getStartColor(), layout.getEndColor(), x, y, width, height, 
							layout.getGradientX(), layout.getGradientY(), layout.getGradientSize());
					break;

				default:
					surface.setColor(layout.getColor());
					surface.fillRect(x, y, width, height, layout.getAlpha());
					break;
			}
		} else {
			int w = image.getWidth();
			int h = image.getHeight();
			
			// image modes: 1 scaled, 2 tiled, 3 tiled vertically, 4 tiled horizontally, 5 aligned
			switch(layout.getType()) {
				case 1:
					if(w != width || h != height) {
						// The scaled copy replaces the style's image, so later paints at the same
						// size skip scaling. A new size scales again from that copy.
						layout.setImage(image.scaled(width, height), true);
					} 
					surface.drawImage(layout.getImage(), x, y);
					break;

				case 2:
					// The <= bound draws one extra tile at the far edge when the width is a
					// multiple of w; width 32 with w 16 draws at 0, 16 and 32.
					for(int tx = 0; tx <= width; tx += w) {
						for(int ty = 0; ty <= height; ty += h) {
							surface.drawImage(layout.getImage(), x + tx, y + ty);
						} 
					} 
					break;
					
				case 3:
					for(int ty = 0; ty <= height; ty += h) {
						surface.drawImage(layout.getImage(), x, y + ty);
					} 
					break;
					
				case 4:
					for(int tx = 0; tx <= width; tx += w) {
						surface.drawImage(layout.getImage(), x + tx, y);
					}
					break;
					
				case 5:
					// -95 is top right, -94 bottom right, -93 left and vertically centred, -92
					// right and vertically centred, and -91 centred. Any other value draws
					// nothing.
					switch(layout.getAlignment()) {
						case -95:
							surface.drawImage(layout.getImage(), (x + width) - w, y);
							break;

						case -94:
							surface.drawImage(layout.getImage(), (x + width) - w, y + (height - h));
							break;

						case -93:
							surface.drawImage(layout.getImage(), x, y + (height / 2 - h / 2));
							break;

						case -92:
							surface.drawImage(layout.getImage(), (x + width) - w, y + (height / 2 - h / 2));
							break;

						case -91:
							surface.drawImage(layout.getImage(), (x + (width / 2)) - (w / 2), y + (height / 2 - h / 2));
							break;
					}
					break;
			}
		}
	}
}
