package unnamed;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * The display: holds the Canvas implementation and the current screen, and runs the event
 * dispatch thread (EDT). Input from the canvas and Runnables from callSerially queue up and run
 * on the EDT one by one; after each, the current screen's tickers step and queued paints are
 * flushed. pump() runs one round of this loop, so a dialog on the EDT can wait in it.
 */
public final class App implements Runnable {
    /**
     * Lock that TaskRunner waits and notifies on.
     */
    public static final Object monitor = new Object();
    private static App instance;
    private Canvas canvas;
    private Thread edt;
    private Vector queue = new Vector();
    private volatile Screen current;
    /**
     * The screen that got the last key press; the release goes only to it.
     */
    private Screen pressed;

    /**
     * Creates the display and its canvas (the singleton is set before canvas.init runs), then
     * starts the EDT.
     */
    public static void init(MIDlet midlet) {
        instance = new App();
        instance.canvas = GraphicsFactory.getInstance().createGraphics();
        instance.canvas.init(midlet);
        instance.edt = new Thread(instance, "EDT");
        instance.edt.start();
    }

    public static App getInstance() {
        return instance;
    }

    public static App current() {
        return instance;
    }

    /**
     * The Canvas implementation.
     */
    public Canvas getCanvas() {
        return canvas;
    }

    public void run() {
        while (true) {
            pump();
        }
    }

    /**
     * Runs the next queued event (waiting up to 50 ms for one), steps the tickers and paints.
     */
    public void pump() {
        Object event = null;
        Object lock = Canvas.getLock();
        synchronized (lock) {
            if (queue.isEmpty() && !canvas.hasPendingPaints()) {
                try {
                    lock.wait(50);
                } catch (InterruptedException e) {
                }
            }
            if (!queue.isEmpty()) {
                event = queue.elementAt(0);
                queue.removeElementAt(0);
            }
        }
        try {
            if (event instanceof Runnable) {
                ((Runnable) event).run();
            } else if (event != null) {
                dispatch((int[]) event);
            }
            animate();
            if (canvas.hasPendingPaints()) {
                canvas.flushPaintQueue();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void post(Object event) {
        Object lock = Canvas.getLock();
        synchronized (lock) {
            queue.addElement(event);
            lock.notify();
        }
    }

    private void dispatch(int[] event) {
        Screen s = current;
        if (s == null) {
            return;
        }
        switch (event[0]) {
            case 0:
                pressed = s;
                s.onKeyPressed(event[1]);
                break;
            case 1:
                if (pressed == s) {
                    s.onKeyReleased(event[1]);
                }
                break;
            case 2:
                s.onClickAt(event[1], event[2]);
                break;
            case 3:
                s.onMoveRange(new int[] {event[1]}, new int[] {event[2]});
                break;
            case 4:
                s.onPointerRelease(event[1], event[2]);
                break;
            case 5:
                s.relayout();
                repaint();
                break;
        }
    }

    private void animate() {
        Screen s = current;
        if (s != null) {
            boolean changed = false;
            for (int i = 0; i < s.animated.size(); i++) {
                changed |= ((Component) s.animated.elementAt(i)).animate();
            }
            if (changed) {
                repaint();
            }
        }
    }

    public boolean isEdt() {
        return Thread.currentThread() == edt;
    }

    public void callSerially(Runnable r) {
        post(r);
    }

    /**
     * Runs r on the EDT and waits for it; an exception it throws is thrown here.
     */
    public void callSeriallyAndWait(Runnable r) {
        if (isEdt()) {
            r.run();
            return;
        }
        TaskRunner task = new TaskRunner(r, 1);
        post(task);
        synchronized (monitor) {
            while (!task.isFinished()) {
                try {
                    monitor.wait(20);
                } catch (InterruptedException e) {
                }
            }
        }
        if (task.getError() != null) {
            throw task.getError();
        }
    }

    /**
     * Makes the screen current (from any thread), lays it out and paints it. Screens change at
     * once, so the direction flag of a transition is not used.
     */
    public void scheduleScreen(Screen s, boolean reverse) {
        current = s;
        s.doLayout();
        repaint();
    }

    public Screen getCurrentScreen() {
        return current;
    }

    /**
     * Queues a paint of the current screen.
     */
    public void repaint() {
        Screen s = current;
        if (s != null) {
            canvas.enqueuePaint(s);
        }
    }

    public int getWidth() {
        return canvas.getWidth();
    }

    public int getHeight() {
        return canvas.getHeight();
    }

    public boolean isLargeScreen() {
        return getWidth() * getHeight() > 240 * 320;
    }

    public void setFullScreen(boolean b) {
        ((javax.microedition.lcdui.Canvas) BasicGraphics.getCanvas((BasicGraphics) canvas)).setFullScreenMode(b);
    }

    /**
     * Whether FIRE is a third soft key: MIDP phones have two.
     */
    public boolean isLeftSoft() {
        return false;
    }

    /**
     * The MIDP game action of a key (UP 1, LEFT 2, RIGHT 5, DOWN 6, FIRE 8); digit keys have
     * none, so they stay free for typing.
     */
    public int getGameAction(int keyCode) {
        if (keyCode >= '0' && keyCode <= '9') {
            return 0;
        }
        try {
            return ((BasicGraphics) canvas).getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    public int getKeyAction(int keyCode) {
        return getGameAction(keyCode);
    }

    /**
     * Opens the phone's text editor for the field; it blocks until the editor closes.
     */
    public void editText(PinTextField field, int maxSize, int constraint, String text) {
        ((BasicGraphics) canvas).editString(field, maxSize, constraint, text);
    }

    /**
     * Text from the phone's editor; set on the EDT once the editor has returned.
     */
    public static void applyText(final Component target, final String text) {
        instance.callSerially(new Runnable() {
            public void run() {
                ((StringItem) target).setText(text);
            }
        });
    }

    public void keyPressed(int keyCode) {
        post(new int[] {0, keyCode});
    }

    public void keyReleased(int keyCode) {
        post(new int[] {1, keyCode});
    }

    public void commitMove(int[] x, int[] y) {
        post(new int[] {2, x[0], y[0]});
    }

    public void dragMove(int[] x, int[] y) {
        post(new int[] {3, x[0], y[0]});
    }

    public void endDrag(int[] x, int[] y) {
        post(new int[] {4, x[0], y[0]});
    }

    public void sizeChanged(int w, int h) {
        post(new int[] {5});
    }

    public void showNotify() {
        repaint();
    }

    public void hideNotify() {
    }
}
