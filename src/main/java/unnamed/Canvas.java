package unnamed;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <p>A general drawing interface that all canvases
 * have to adhere to.</p>
 */
public abstract class Canvas {

	public abstract void setGraphics(Object graphics);

	/**
	 * Starts the implementation for the given MIDlet: creates and shows its view and sets the
	 * paint lock and surface.
	 */
	public abstract void init(Object midlet);

	/**
	 * Called when the size changes; does nothing by default.
	 */
	public void onSizeChanged(int y) {
	}

	/**
	 * Sets whether the mode is touch or non-touch
	 */
	public void setMode(int modeId) {
	}

	public abstract void readPixels (Object image, int argb [], int offset, int x, int y, int width, int height);

	private final static int SCALE = 1 << 16;

	public int getScale() {
		return SCALE;
	}

	/**
	 * Rounds to the nearest integer, with exact halves going to the lower value because the test
	 * is strict, e.g. 2.5 -> 2, 2.6 -> 3, -2.5 -> -3.
	 */
	private static int roundToInt(final double v) {
		final double lo = Math.floor(v);
		final double hi = Math.ceil(v);
		return (int) ((hi - v < v - lo) ? hi : lo);
	}

	/**
	 * Returns a copy of the image rotated by the given degrees around its
	 * centre.
	 */
	public final Object rotateImage(final Object image, final int degrees) {
		final int width = getImageWidth(image);
		final int height = getImageHeight(image);
		final int[] source = new int[width * height];
		final int[] rotated = new int[source.length];

		readPixels(image, source, 0, 0, 0, width, height);

		// Integer halves, so for an odd size the pivot sits left of and above the true centre,
		// e.g. width 5 gives cx 2.
		final int cx = width / 2;
		final int cy = height / 2;

		final double angle = Math.toRadians(-degrees);
		final double cos = Math.cos(angle);
		final double sin = Math.sin(angle);

		// Each destination pixel pulls from the source pixel found by rotating back, so the result
		// has no holes; destinations that map outside the image stay 0 (fully transparent black).
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				final int sx = roundToInt(cos * (x - cx) - sin * (y - cy) + cx);
				final int sy = roundToInt(sin * (x - cx) + cos * (y - cy) + cy);

				if (sx >= 0 && sy >= 0 && sx < width && sy < height) {
					final int index = sx + sy * width;

					if (index >= 0 && index < rotated.length) {
						rotated[x + y * width] = source[index];
					}
				}
			}
		}

		return createImage(rotated, width, height);
	}

	private Hashtable rectCache;

	private Hashtable circleCache;

	private int dragCount = 0;

	private int anchorX = 0;

	private int anchorY = 0;

	private int dragThreshold = 3;

	private Screen listener;

	/**
	 * Holds the lock object that guards the paint queue.
	 */
	private static Object lock;

	/**
	 * Stores the current paints...
	 */
	private Focusable [] pendingPaints = new Focusable[50];

	private Focusable [] drawQueue = new Focusable[50];

	/**
	 * The current count of pending paints
	 */
	private int pendingCount = 0;

	/**
	 * The surface that queued paints are drawn to.
	 */
	private Surface surface;

	/**
	 * Returns if this canvas has any paints pending
	 */
	public final boolean hasPendingPaints() {
		return (pendingCount != 0);
	}

	/**
	 * Flushes away the paint queue...
	 */
	public final void flushPaintQueue() {
		final int amount;

		// lock is static and must be set through setLock before the first flush or enqueue, since
		// synchronizing on null throws NullPointerException.
		synchronized (lock) {
			amount = pendingCount;

			// Swap paint arrays
			final Focusable [] tmp = pendingPaints;
			// Drawing happens outside the lock: the arrays trade places so enqueuePaint can fill
			// the other one meanwhile. The array swapped in is empty because every flush nulls the
			// entries it drew.
			pendingPaints = drawQueue;
			drawQueue = tmp;
			pendingCount = 0;
		}

		// With nothing queued, no drawing and no repaintArea happen.
		if (amount > 0) {
			final Surface gfx = surface;
			// Starts as an inverted box (left/top at the far edge, right/bottom at 0) so the first
			// min/max takes the item's own edges.
			int left = getWidth();
			int top = getHeight();

			int right = 0;
			int bottom = 0;

			// Walk through the pending paints...
			int i = 0;

			while (i < amount) {
				// Retrieve and null the paint object...
				final Focusable obj = drawQueue[i];
				// Cleared so the queue keeps no reference to an item once it is painted.
				drawQueue[i] = null;

				// Clear the previous offset and clip the region...
				gfx.move(-gfx.getX(), -gfx.getY());
				gfx.setClip(0, 0, getWidth(), getHeight());

				// Check if this paint is a component...
				if (obj instanceof Component) {
					// Collect relavant data and paint the content...
					final Component caller = (Component) obj;
					final ClipRegion clip = caller.getClipRegion();

					// Check if we have a clip region...
					if (clip != null) {
						// Attempt to clip the required region...
						gfx.setClip(clip.getX(), clip.getY(),
								clip.getSize().getWidth(),
								clip.getSize().getHeight());

						// A clip region applies to one paint only; resetting it lets the next
						// queued paint of this component draw unclipped.
						caller.setClipRegion(null);
					}

					caller.paintTo(gfx);

					final int cx = caller.getBoundsX();
					final int cy = caller.getBoundsY();

					// Find the opposing corners...
					int cl = cx + caller.getPaintOffsetX();
					int ct = cy + caller.getPaintOffsetY();
					int cr = cl + caller.getPaintWidth();
					int cb = ct + caller.getPaintHeight();

					left = Math.min(cl, left);
					top = Math.min(ct, top);

					right = Math.max(cr, right);
					bottom = Math.max(cb, bottom);
				} else {
					// Any queued item that is not a Component widens the dirty box to the whole
					// canvas.
					left = 0;
					top = 0;

					right = getWidth();
					bottom = getHeight();

					obj.paintFrame(gfx);
				}

				i++;
			}

			// One repaintArea covers the union of every item drawn in this pass.
			repaintArea(left, top, right - left, bottom - top);
		}
	}

	/**
	 * Implementations will occasionally call this method to clean up leaking
	 * surfaces. Depending on the implementations, this might be a no-op.
	 */
	public abstract void clearCanvas();

	public final void setSurface(Surface surface) {
		this.surface = surface;
	}

	public final void setListener(Screen listener) {
		this.listener = listener;
	}

	public final Screen getListener() {
		return listener;
	}

	public void drawImageScaled(Object target, Object img, int x, int y, int scale) {
	}

	public boolean isAnimating() {
		return false;
	}

	public abstract void drawText(Component source, int x, int y, String text);

	/**
	 * Estimates the velocity from the samples of the last 200 milliseconds
	 * kept in the ring buffers of size 10.
	 */
	public final float estimateVelocity(float diffs[], long times[], int count, int lines) {
		// Only samples stamped within the last 200 ms count. Slots are read from lines back before
		// count in a 10-slot ring, e.g. count 3 and lines 5 read slots 8, 9, 0, 1, 2. Expects
		// count in 0..9 and lines at most 10, otherwise the index can stay out of range.
		final long now = System.currentTimeMillis();
		final long cutoff = now - 200L;

		int index = count - lines;

		if (index < 0) {
			index += 10;
		}

		long oldestTime = 0L;
		float oldestDiff = 0.0F;
		float delta = 0.0F;
		float factor = 1.5F;
		int remaining = lines;

		while (remaining > 0) {
			if (times[index] > cutoff) {
				// The first recent sample becomes the baseline that every later one is measured
				// against; it contributes 0 itself.
				if (oldestTime == 0L) {
					oldestTime = times[index];
					oldestDiff = diffs[index];
				}

				final long elapsedTime = now - oldestTime;
				final float ydelta = (diffs[index] - oldestDiff);

				if (elapsedTime > 0L) {
					// Each later recent sample adds its difference from the baseline divided by
					// now minus the baseline time, weighted by 1.5.
					delta += (ydelta / elapsedTime) * factor;
				}
			}
			remaining--;
			index++;

			if (index >= 10) {
				index = 0;
			}
		}

		// The sign is flipped and the sum is divided by lines, not by the number of samples that
		// passed the cutoff; lines of 0 divides by 1.
		return -delta / Math.max(1.0F, lines);
	}

	public abstract void drawRgb(Object target, int rgb [], int offset, int x, int y, int width, int height, boolean processAlpha);

	public abstract Object createBackBuffer();

	public abstract Object createGraphicsFor(Object target);

	public final void enqueuePaint(Focusable component) {
		synchronized (lock) {
			// Attempt look for the component in the queue...
			for (int i = 0; i < pendingCount; i++) {
				if (pendingPaints[i] == component) {
					return;
				}
			}

			// Show a warning if the paint queue capacity is exceeded...
			if (pendingCount >= pendingPaints.length) {
				System.out.println("Warning paint queue size " +
					"exceeded, please watch the amount of repaint calls");

				return;
			}

			// Set the paint object, increase count...
			pendingPaints[pendingCount] = component;
			pendingCount++;

			// Wakes one thread blocked in wait on the lock, if any.
			lock.notify();
		}
	}

	public static boolean isRtlChar(char ch) {
		// Inclusive range U+0590..U+07BF, which spans the Hebrew, Arabic, Syriac, Arabic
		// Supplement and Thaana blocks.
		return (ch >= 0x0590 && ch <= 0x07bf);
	}

	public abstract Object loadImage(String name);

	public abstract Object decodeImage(InputStream is);

	public abstract Object createBlankImage(int w, int h, int argb);

	public abstract Object decodeImageBytes(byte[] buf, int start, int length);

	public abstract int getImageWidth(Object image);

	public abstract int getImageHeight(Object image);
	
	public abstract Object cropImage(Object image, int x, int y);

	/**
	 * One-element arrays pass coordinates to App callbacks by reference; they are shared, so each
	 * call overwrites what the previous one passed.
	 */
	private int[] xBuffer = new int[1];
	private int[] yBuffer = new int[1];
	
	private int originX;
	private int originY;

	protected final void pointerDragged(int x, int y) {
		xBuffer[0] = x;
		yBuffer[0] = y;
		dispatchMove(xBuffer, yBuffer);
	}

	protected final void pointerPressed(int x, int y) {
		xBuffer[0] = x;
		yBuffer[0] = y;
		// The press point becomes the origin that pointerReleased compares the release against.
		originX = xBuffer[0];
		originY = yBuffer[0];
		App.getInstance().commitMove(xBuffer, yBuffer);
	}

	protected final void pointerReleased(int x, int y) {
		xBuffer[0] = x;
		yBuffer[0] = y;

		// Release away from the origin on both axes with no move seen: seed the anchor at the
		// origin (dragCount becomes 1), then test the release point against it.
		if (dragCount == 0 && xBuffer[0] != originX && yBuffer[0] != originY) {
			updateDrag(originX, originY); // bogus drag start ...
			if (checkMoved(xBuffer, yBuffer)) {
				// pointerDragged writes the origin into xBuffer/yBuffer, so the dispatch below and
				// endDrag receive the origin coordinates.
				pointerDragged(originX, originY);
				dispatchMove(xBuffer, yBuffer);
			}
		}

		// Every gesture end resets the count, so the next move re-anchors.
		dragCount = 0;
		// notify listeners
		App.getInstance().endDrag(xBuffer, yBuffer);
	}

	private void dispatchMove(int[] x, int[] y) {
		if (checkMoved(x, y)) {
			App.getInstance().dragMove(x, y);
		}
	}

	private boolean checkMoved(final int[] x, final int[] y) {
		return updateDrag(x[0], y[0]);
	}

	/**
	 * The first call only anchors and returns false; later calls return true once the move counts
	 * as a drag.
	 */
	private boolean updateDrag(final int xi, final int yi) {
		if (dragCount == 0) { // first move
			anchorX = xi;
			anchorY = yi;
			dragCount++;
			return false;
		}
		dragCount++;

		// After seven counted moves, every further move counts as a drag regardless of distance.
		if (dragCount > 7) {
			return true;
		}

		// The threshold is dragThreshold percent of the canvas size per axis, e.g. width 240 gives
		// 2.4 * 3 = 7.2 px, so an 8 px horizontal move qualifies.
		float hscale = getWidth() / 100f;

		if ((hscale * dragThreshold) <= Math.abs(anchorX - xi)) {
			// Jumping to 8 makes all later calls return true without distance checks until
			// dragCount is reset.
			dragCount = 8;
			return true;
		}

		hscale = getHeight() / 100f;

		if ((hscale * dragThreshold) <= Math.abs(anchorY - yi)) {
			dragCount = 8;
			return true;
		}

		return false;
	}

	public int getCaretX(Object image) {
		return 0;
	}

	public int getCaretY(Object image) {
		return 0;
	}

	public int getSelectionWidth(Object image) {
		return 0;
	}
	
	/**
	 * Keys are int arrays, which Hashtable compares by identity, so a fresh key never finds an
	 * entry through get; findCachedImage scans all keys instead. Both callers pass the draw
	 * position x0, y0 into slots 2 and 3.
	 */
	private static void cacheImage(final Object image, 
			final Hashtable cache, 
			final int color1, 
			final int color2, 
			final int x, 
			final int y, 
			final boolean vertical, 
			final int xOffset,
			final int yOffset, 
			final int maxRadius) {
		
		int[] key;

		if (vertical) {
			key = new int[] {color1, color2, x, y, 1, xOffset, yOffset, maxRadius};
		} else {
			key = new int[] {color1, color2, x, y, 0, xOffset, yOffset, maxRadius};
		}

		// Held weakly so cached images can be reclaimed; entries whose image is gone are purged
		// during lookup.
		cache.put(key, new WeakReference(image));
	}

	/**
	 * Returns null when the cache was never created or nothing matches. Size is checked against
	 * the cached image itself, not the key.
	 */
	private Object findCachedImage(final Hashtable cache, 
		final int color1,
		final int color2, 
		final int x,
		final int y, 
		final int width,
		final int height, 
		final boolean vertical, 
		final int xOffset, 
		final int yOffset, 
		final int radius) {
		
		if(cache != null) {
			Enumeration enumeration = cache.keys();
			
			while (enumeration.hasMoreElements()) {
				final int[] key = (int[]) enumeration.nextElement();
				final WeakReference ref = (WeakReference) cache.get(key);
				final Object image = ref.get();
				
				if (image == null) {
					// drop the collected entry and start over
					cache.remove(key);
					// The scan restarts from a fresh enumeration after the removal. Entries
					// already checked are revisited, but each restart removes one entry, so the
					// loop ends.
					enumeration = cache.keys();
				} else if (key[0] == color1 
						&& key[1] == color2 
						&& key[2] == x
						&& key[3] == y 
						&& key[5] == xOffset 
						&& key[6] == yOffset
						&& key[7] == radius 
						&& getImageWidth(image) == width 
						&& getImageHeight(image) == height && 
						(!vertical || key[4] == 1)
						&& (vertical || key[4] == 0)) {
				
						// The last two terms together require key[4] to be 1 for vertical and 0
						// otherwise.
						return image;
				}
			}
		}
		
		return null;
	}

	/**
	 * Draws a radial gradient contained by a specified bounds inside the
	 * specified parent between 2 colors
	 * 
	 * @param target
	 *            the graphics surface
	 * @param startColor
	 *            the focus color
	 * @param endColor
	 *            the blur color
	 * @param x0
	 *            the x coordinate
	 * @param y0
	 *            the y coordinate
	 * @param width
	 * @param height
	 */
	public final void drawRadialGradient(final Object target, 
			final int startColor, 
			final int endColor, 
			final int x0,
			final int y0, 
			final int width, 
			final int height, 
			final float offX, 
			final float offY,
			final float scale) {
		
		// Each offset is how far the centre lies from the far edge, e.g. width 100 with offX 0.25
		// gives xOffset 75 and xn = 50 - 75 = -25.
		final int xOffset = (int) (width * (1 - offX));
		final int yOffset = (int) (height * (1 - offY));

		final int xn = width / 2- xOffset;
		final int yn = height / 2 - yOffset;

		// Starting radius, e.g. a 100 x 60 box with scale 0.5 gives 30.
		final int maxRadius = (int) (Math.min(width, height) * scale);

		final Object cached = findCachedImage(circleCache, 
				startColor, 
				endColor, 
				x0, 
				y0, 
				width, 
				height,
				true, 
				xOffset, 
				yOffset, 
				maxRadius);
		
		if (cached != null) {
			drawImageAt(target, cached, x0, y0);
		} else {
			// The opaque white background shows in the corners the oval does not cover.
			Object image = createBlankImage(width, height, 0xFFFFFFFF);
			final Object gfx = createGraphicsFor(image);
			setColor(gfx, endColor);
			setClip(gfx, 0, 0, width, height);

			// The first arc is maxRadius across, centred xn, yn away from the middle of the box.
			int x = width / 2 + xn - maxRadius / 2;
			int y = height / 2 + yn - maxRadius / 2;
			int radius = maxRadius;
			int r = maxRadius;

			final int fromR = (startColor >> 16) & 0xff;
			final int fromG = (startColor >> 8) & 0xff;
			final int fromB = (startColor >> 0) & 0xff;

			final int toR = (endColor >> 16) & 0xff;
			final int toG = (endColor >> 8) & 0xff;
			final int toB = (endColor >> 0) & 0xff;

			// remember the current color to restore it afterwards
			final int color = getColor(gfx);

			// Each pass shrinks the arc by 2 and shifts it by 1, keeping it concentric. Colour
			// runs from endColor at the outer ring towards startColor as radius falls, e.g. 0 to 200 over
			// maxRadius 40 gives 100 at radius 20. With maxRadius 0 nothing is filled.
			while (r > 0 && radius > 0) {
				final int rval = interpolate(fromR, toR, maxRadius, radius);
				final int gval = interpolate(fromG, toG, maxRadius, radius);
				final int bval = interpolate(fromB, toB, maxRadius, radius);
				// Only the RGB bytes are kept; the alpha byte of the colour passed is 0.
				setColor(gfx, (rval << 16 & 0x00ff0000)
							| (gval << 8 & 0x0000ff00) | (bval & 0x000000ff));

				fillArc(gfx, x, y, r, radius, 0, 360);
				r -= 2;
				radius -= 2;
				x++;
				y++;
			}

			setColor(gfx, color);
			drawImageAt(target, image, x0, y0);

			if (circleCache == null) {
				circleCache = new Hashtable();
			}

			// Stored with vertical fixed to true, so circleCache entries always carry flag 1.
			cacheImage(image, 
					circleCache, 
					startColor, 
					endColor, 
					x0, 
					y0, 
					true,
					xOffset, 
					yOffset, 
					maxRadius);
		}
	}

	/**
	 * Draws a caching linear gradient contained by a specified bounds inside
	 * the specified parent between 2 colors
	 * 
	 * @param target
	 *            the graphics surface
	 * @param startColor
	 *            the blur color
	 * @param endColor
	 *            the focus color
	 * @param x0
	 *            the x coordinate
	 * @param y0
	 *            the y coordinate
	 * @param width
	 * @param height
	 * @param vertical
	 *            whether the gradient is vertical
	 */

	public final void drawCachedGradient(final Object target, 			
			final int startColor,
			final int endColor, 
			final int x0, 
			final int y0, 
			final int width,
			final int height, 
			final boolean vertical) {

		// Offsets and radius are 0, so entries differ only by colours, position, size and
		// direction.
		final Object cached = findCachedImage(rectCache, startColor, endColor, x0, y0, width, height,vertical, 0, 0, 0);
		
		if (cached != null) {
			drawImageAt(target, cached, x0, y0);
		} else {
			int x = 0;
			int y = 0;

			Object image = createBlankImage(width, height, 0xFFFFFFFF);
			final Object gfx = createGraphicsFor(image);
			final int fromR = (startColor >> 16) & 0xff;
			final int fromG = (startColor >> 8) & 0xff;
			final int fromB = (startColor >> 0) & 0xff;

			final int toR = (endColor >> 16) & 0xff;
			final int toG = (endColor >> 8) & 0xff;
			final int toB = (endColor >> 0) & 0xff;

			// remember the current color to restore it afterwards
			final int color = getColor(gfx);

			if (vertical) {
				// draw the columns from left to right
				for (int i = 0; i < width; i++) {
					// Step i gets fraction i/width, so the last column stops one step short of
					// endColor, e.g. width 4 from 0 to 100 gives 0, 25, 50, 75.
					final int rval = interpolate(fromR, toR, width, i);
					final int gval = interpolate(fromG, toG, width, i);
					final int bval = interpolate(fromB, toB, width, i);

					setColor(gfx, (rval << 16 & 0x00ff0000)
							| (gval << 8 & 0x0000ff00) | (bval & 0x000000ff));

					drawLine(gfx, x + i, y, x + i, y + height);
				}
			} else {
				for (int i = 0; i < height; i++) {
					final int rval = interpolate(fromR, toR, height, i);
					final int gval = interpolate(fromG, toG, height, i);
					final int bval = interpolate(fromB, toB, height, i);

					setColor(gfx, (rval << 16 & 0x00ff0000)
							| (gval << 8 & 0x0000ff00) | (bval & 0x000000ff));

					drawLine(gfx, x, y + i, x + width, y + i);
				}
			}

			setColor(gfx, color);
			drawImageAt(target, image, x0, y0);

			if (rectCache == null) {
				rectCache = new Hashtable();
			}

			cacheImage(image, 
					rectCache, 
					startColor, 
					endColor, 
					x0, 
					y0, 
					vertical, 
					0, 
					0, 
					0);
		}
	}
	
	/**
	 * Linear blend truncated towards start, e.g. start 200, end 0, max 4, current 1 gives 150.
	 * Callers only reach it with max above 0.
	 */
	private static int interpolate(int start, int end, final int max, final int current) {
		if (start == end) {
			return start;
		}
		
		int d = Math.abs(start - end);
		final float progress = current / (float) max;
		int v = (int) (progress * d);
		
		if(start > end) {
			return start - v;
		}
		
		return start + v;
	}

	/**
	 * Stores the x where the edge meets the scanline and returns true only when the scanline lies
	 * strictly between the edge's end y values; vertices are left to the vertex pass in
	 * fillTriangle. Division truncates, e.g. edge (0,0)-(10,3) at scanline 1 gives 3.
	 */
	private boolean clipEdge(final Object target, 
			final int scanline, 
			final int x0,
			final int x1, 
			final int y0, 
			final int y1, 
			final int[] store, 
			final int index) {
		if ((scanline > y0 && scanline < y1) || (scanline > y1 && scanline < y0)) {
			if (y0 == y1) {
				drawLine(target, x0, scanline, x1, scanline);
				return false;
			}
			store[index] = x0 + (scanline - y0) * (x1 - x0) / (y1 - y0);
			return true;
		}
		return false;
	}

	public static void setLock(final Object c) {
		lock = c;
	}

	public static Object getLock() {
		return lock;
	}

	public abstract void repaintArea(int x, int y, int width, int height);

	public abstract Object createTempImage(int width, int height, int color);

	public abstract Object createImage(final int rgb[], final int width, final int height);

	public abstract void fillRect(Object target, int x, int y, int width, int height);

	public abstract void drawRoundRect(final Object target, int x, int y, int width, int height);

	public abstract void drawLine(final Object target, int x1, int y1, int x2, int y2);

	public abstract void setClip(final Object target, int x, int y, int width, int height);

	public abstract void drawRect(Object target, int x, int y, int width, int height);

	public abstract void drawArc(Object target, int x, int y, int width, int height, int startAngle, int arcAngle);

	public abstract void fillRoundRect(Object target, int x, int y, int width, int height, int arcWidth, int arcHeight);

	public abstract void fillArc(final Object target, int startX, int startY, int width, int height,
			 int startAngle, int endAngle);

	/**
	 * Fills a triangle scanline by scanline.
	 */
	public void fillTriangle(final Object image, 
			final int x0, 
			final int y0, 
			final int x1, 
			final int y1, 
			final int x2,
			final int y2) {

		final int[] x = {x0, x1, x2};
		final int[] y = {y0, y1, y2};

		int maxY = y[0];
		int minY = y[0];
		// Six slots hold every crossing one scanline can produce, including vertices entered
		// twice.
		final int[] crossings = new int[2 * 3];

		for (int i = 0; i < 3; i++) {
			maxY = Math.max(maxY, y[i]);
			minY = Math.min(minY, y[i]);
		}

		// Inclusive, so scanlines through the top and bottom vertices are drawn.
		for (int scanline = minY; scanline <= maxY; scanline++) {
			int ncross = 0;

			for (int i = 1; i < 3; i++) {
				if (clipEdge(image, scanline, x[i - 1], x[i],
						y[i - 1], y[i], crossings, ncross)) {
					ncross++;
				}
			}

			// Closing edge from the last vertex back to the first.
			if (clipEdge(image, scanline, x[3 - 1], x[0], y[3 - 1], y[0], crossings,
					ncross)) {
				ncross++;
			}

			for (int i = 0; i < 3; i++) {
				if (scanline == y[i]) {
					crossings[ncross] = x[i];

					// A product above 0 means both neighbours lie on the same side, so the vertex
					// is a peak or valley; entering it twice draws a single point and keeps
					// crossings paired.
					if ((y[i] - y[(i + 1) % 3]) * (y[i] - y[(i + 3 - 1) % 3]) > 0) {
						crossings[ncross + 1] = x[i];
						ncross += 2;
					} else if (y[i] == y[(i + 1) % 3]) {
						drawLine(image, x[i], y[i], x[(i + 1) % 3],
								y[(i + 1) % 3]);

						// Here y[i] equals y[(i+1)%3] and (i+2)%3 equals (i+3-1)%3, so the product
						// is a square; it is 0 only when all three vertices share the scanline.
						if ((y[(i + 1) % 3] - y[(i + 2) % 3]) * (y[i] - y[(i + 3 - 1) % 3]) <= 0) {
							crossings[ncross + 1] = x[i];
							ncross += 2;
						} else {
							ncross++;
						}
					} else {
						// Any other vertex on the scanline is counted once.
						ncross++;
					}
				}
			}

			// sort corner coordinates in ascending order
			for (int i = 0; i < ncross; i++) {
				for (int j = i; j < ncross; j++) {
					if (crossings[j] < crossings[i]) {
						final int tmp = crossings[i];
						crossings[i] = crossings[j];
						crossings[j] = tmp;
					}
				}
			}

			// for each pair of coordinates draw a line
			for (int i = 1; i < ncross; i += 2) {
				drawLine(image, crossings[i - 1], scanline, crossings[i], scanline);
			}
		}
	}

	public abstract boolean isReady();

	public abstract void setAlpha(final int alpha);

	public abstract int getAlpha();

	public abstract int[] getPixelRow(final int length);

	public abstract int getColorDepth();

	public abstract int getStride();

	public abstract int getOffsetX();
	
	public void flush() {
	}
	
	public abstract int getGlyphWidth(int codepoint);

	public abstract int getHeight ();
	
	public abstract int getWidth ();
	
	public abstract void drawString(Object target, String s, int x, int y);
	
	public abstract void drawImageAt(Object target, Object imageData, int left, int top);

	public abstract int measureString(Object target, String text);
	
	public boolean isOpaque() {
		return false;
	}
	
	public int getBufferCount() {
		return 0;
	}
	
	public boolean isDoubleBuffered(){
		return false;
	}
	
	public abstract int measureChar(Object target, final char c);
	
	public abstract int measureChars(Object target, final char[] c, int offset, int length);

	public abstract void setColor(Object target, int color);
	
	public abstract int getColor(Object target);
	
	public abstract int getClipWidth(Object target);
	
	public abstract int getClipY(Object target);
	
	public abstract int getClipX(Object target);

	public abstract int getClipHeight(Object target);
	
	public abstract void setFont(Object target, Object font);
	
	public abstract int getBaseline (Object target);
	
	public void setFocused (boolean focused) {
		
	}

}
