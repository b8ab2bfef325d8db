/*
 * Drives a MessageBanner through its show-and-hide motion by reading and writing the banner's y
 * through MessageBanner's static accessors, repainting the screen before each step so the new
 * position is drawn.
 */
package unnamed;

/**
 * Slides the banner's y in steps of step every 100 ms, holds it for getHold ms, slides it back to
 * target, then detaches it.
 */
final class ScrollAnimator implements Runnable {
	private MessageBanner banner;

	private final double threshold;
	private final Screen screen;
	private final double step;
	private final int target;

	ScrollAnimator(MessageBanner banner, double threshold, Screen screen, double step, int target) {
		this.banner = banner;
		this.threshold = threshold;
		this.screen = screen;
		this.step = step;
		this.target = target;
	}

	/**
	 * The method is synchronized because wait needs this object's monitor. Interrupts are
	 * swallowed, so they only shorten a pause.
	 */
	public final synchronized void run() {
		while (MessageBanner.getY(banner) > threshold) {
			screen.repaint();
			
			try {
				wait(100);
			} catch (InterruptedException ignored) {
				
			}

			MessageBanner.setY(banner, MessageBanner.getY(banner) - step);
		}

		// The loop stops with y at or below the threshold, so one step is added back. With y 100,
		// threshold 40 and step 20, y goes 80, 60, 40 and then back to 60.
		MessageBanner.setY(banner, MessageBanner.getY(banner) + step);

		try {
			wait(MessageBanner.getHold(banner));
		} catch (InterruptedException ignored) {
			
		}

		while (MessageBanner.getY(banner) < target) {
			screen.repaint();
			
			try {
				wait(100);
			} catch (InterruptedException ignored) {
				
			}

			MessageBanner.setY(banner, MessageBanner.getY(banner) + step);
		}
		
		ListenerUtil.removePainter(screen, banner);
		screen.repaint();
	}
}
