package unnamed;

/**
 * Slides the banner's y in steps of step every 100 ms, holds it for getLimit ms, slides it back to
 * target, then detaches it.
 */
final class ScrollAnimator implements Runnable {
	private MessageBanner ui;

	private final double threshold;
	private final Screen scroller;
	private final double step;
	private final int target;

	ScrollAnimator(MessageBanner ui, double threshold, Screen scroller, double step, int target) {
		this.ui = ui;
		this.threshold = threshold;
		this.scroller = scroller;
		this.step = step;
		this.target = target;
	}

	/**
	 * Synchronized because wait needs the monitor. An interrupt only ends a wait early.
	 */
	public final synchronized void run() {
		while (MessageBanner.getY(ui) > threshold) {
			scroller.repaint();
			
			try {
				wait(100);
			} catch (InterruptedException ignored) {
				
			}

			MessageBanner.setY(ui, MessageBanner.getY(ui) - step);
		}

		// Undoes the last step. With y 50, threshold 20 and step 10, y goes 40, 30, 20, then back
		// to 30.
		MessageBanner.setY(ui, MessageBanner.getY(ui) + step);

		try {
			wait(MessageBanner.getLimit(ui));
		} catch (InterruptedException ignored) {
			
		}

		while (MessageBanner.getY(ui) < target) {
			scroller.repaint();
			
			try {
				wait(100);
			} catch (InterruptedException ignored) {
				
			}

			MessageBanner.setY(ui, MessageBanner.getY(ui) + step);
		}
		
		ListenerUtil.removeListener(scroller, ui);
		scroller.repaint();
	}
}
