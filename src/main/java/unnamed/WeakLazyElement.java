package unnamed;

import java.lang.ref.WeakReference;

/**
 * Holds only the encoded bytes strongly. The decoded image sits behind a weak reference so the
 * collector can reclaim it, and it is decoded again on demand.
 */
public final class WeakLazyElement extends Image {

	// Instance Variables
	
		/** The decoded image, weakly held. */
		private WeakReference imgRef;

		/** The encoded image data. */
		private byte[] data;
		
		private int width = -1;
		private int height = -1;
		private boolean rendered = false;
		private boolean focused = false;

	
	// Constructor	
	
		private WeakLazyElement(byte[] data) {
			super(null);
			this.data = data;
		}
		
		/** Converts some bytes to a weak lazy element. */
		public static WeakLazyElement fromBytes(byte[] data) {
			// data must be non-null because every resolve may need to decode it again.
			if (data == null) {
				throw new NullPointerException();
			}
			
			return new WeakLazyElement(data);
		}
		
		/** Resolves the image, decoding it again if it has been collected. */
		private Image resolve() {
			Image img;
			// The image is kept in a local variable so it cannot be collected between the check
			// and its use.
			if (imgRef != null && (img = (Image) imgRef.get()) != null) {
				return img;
			} else {
				// Each collection of the image costs a full decode on the next access.
				img = Image.decode(data, 0, data.length);
				imgRef = new WeakReference(img);
				return img;
			}
		}
		
		// Modifications
		
			/** Crops an image. */
			public final Image crop(int cLeft, int cTop, int endX, int endY, boolean stabilize) {
				return resolve().crop(cLeft, cTop, endX, endY, stabilize);
			}
			
			/** Scales an image. */
			public final Image scale(int scaling) {
				return resolve().scale(scaling);
			}
		
		// Drawing
		
			/** Returns the parent. */
			public final Surface getParent() {
				return null;
			}
			
			/** Returns the image's width. */
			public final int getWidth() {
				// The size is cached after the first resolve, with -1 meaning not yet known, so
				// later size queries never force a decode. data is set only in the constructor, so
				// the cached size stays valid.
				if (width >= 0) {
					return width;
				} else {
					width = resolve().getWidth();
					return width;
				}
			}
			
			/** Returns the image's height. */
			public final int getHeight() {
				if (height >= 0) {
					return height;
				} else {
					height = resolve().getHeight();
					return height;
				}
			}
		
			/** Paints the image onto a surface. */
			protected final void paintTo(Surface surf, Object hint, int xOff, int yOff) {
				resolve().paintTo(surf, hint, xOff, yOff);
			}
			
			final void getRgb(int aRgb[], int offset, int scanLength, int x, int y, int w) {
				resolve().getRgb(aRgb, offset, scanLength, x, y, w);
		    }
		
		// Pixels
		
			public final Image getRow(int pY) {
				return resolve().getRow(pY);
			}
			
			public final Image getColumn(int pX) {
				return resolve().getColumn(pX);
			}
			
			public final Image getPixel(int pX, int pY) {
				return resolve().getPixel(pX, pY);
			}
			
			public final void clearPixel(int pX, int pY) {
				resolve().clearPixel(pX, pY);
			}
			
			/** Checks if image is opaque. */
			public final boolean isOpaque() {
				return false;
			}
			
			/** Checks if image is focused. */
			public final boolean isFocused() {
				focused = resolve().isFocused();
				return focused;
			}
}
