/*
 * Runs work in one of two ways: a runner built with a screen either schedules that screen or waits
 * for it to be ready and sets a painter on it, and a runner built with a task runs it according to
 * its mode. enqueue feeds a shared queue served by up to three worker threads, each a runner in
 * mode 4 that loops forever.
 */
package unnamed;

import java.util.Vector;

final class TaskRunner implements Runnable {

    private static      final Object lock = new Object();
    private static      Vector queue = new Vector();
    /**
     * Raised by enqueue when it starts a worker; workers never stop, so this only grows, up to
     * maxThreads.
     */
    private static      int threadCount = 0;
    private static      int maxThreads = 3;
    /**
     * Workers waiting on lock for a job; enqueue starts a new thread only when this is zero.
     */
    private static      int idleCount = 0;

    private static final int RUN = 3;
    private static final int INVOKE = 0;
    private static final int INVOKE_AND_BLOCK = 2;
    private static final int INVOKE_AND_WAIT = 1;

    private Screen target;
    private boolean bNotify;
    private Runnable task;
    private RuntimeException error;
    private int mode;
    private boolean bFinished = false;
    private SelectionHandler selection;

    public TaskRunner(Screen target, SelectionHandler selection, boolean bNotify) {
        this.target = target;
        this.selection = selection;
        this.bNotify = bNotify;
    }

    public TaskRunner(Runnable task, int mode) {
        this.task = task;
        this.mode = mode;
    }

    public final RuntimeException getError() {
        return error;
    }

    public final boolean isFinished() {
        return bFinished;
    }

    public final void run() {
        if (target != null) { // work on the target screen
            if (selection == null) { // no selection: display target screen
                App.current().scheduleScreen(target, bNotify);
                return;
            }

            // wait until the screen is ready, then pass the selection to it
            Loadable dialog = (Loadable) target;

            // Polls every 40 ms on App.monitor until the screen reports ready; an interrupt just
            // retries.
            while (!dialog.isReady()) {
                try {
                    synchronized (App.monitor) {
                        App.monitor.wait(40);
                    }
                } catch (InterruptedException ex) {

                }
            }
            
            target.getStyle().setPainter(selection);
        } else { // execute the task according to mode
            switch (mode) {
            case INVOKE:
                task.run();
                bFinished = true;
                synchronized (App.monitor) {
                    // Wakes a thread waiting on App.monitor after bFinished has been set.
                    App.monitor.notify();
                }
                break;
            case INVOKE_AND_WAIT:
                try {
                    task.run();
                } catch (RuntimeException e) {
                    // A RuntimeException is kept for getError instead of propagating; other
                    // throwables still propagate.
                    error = e;
                }
                break;
            case INVOKE_AND_BLOCK:
                // Polls in 10 ms waits on App.monitor until this runner's bFinished is true.
                while (!bFinished) {
                    synchronized (App.monitor) {
                        try {
                            App.monitor.wait(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case RUN:
                App.current().pump();
                break;
            case 4:
                // worker loop: runs queued tasks forever
                while(true) {
                    Runnable next = null;
                    synchronized (lock) {
                        if (queue.size() > 0) {
                            next = (Runnable) queue.elementAt(0);
                            queue.removeElementAt(0);
                        } else {
                            try {
                                idleCount ++;
                                lock.wait();
                                idleCount --;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // next is null after a wake-up that found the queue empty; the loop just checks
                    // again. The task runs outside the lock so other workers can dequeue
                    // meanwhile.
                    if (next != null) {
                        next.run();
                    }
                }
            }
        }
        // Reached by every path except the early return for a plain screen and the worker loop,
        // which never exits.
        bFinished = true;
    }

    static synchronized void enqueue(Runnable job) {
        // Example: the first job finds no idle worker and zero threads, so it starts
        // "invokeAndBlock1"; once three workers exist, jobs only queue.
        if (idleCount==0 && threadCount<maxThreads) {
            threadCount ++;
            TaskRunner runner = new TaskRunner(null, 4);
             Thread th = new Thread(runner,"invokeAndBlock"+threadCount);
             th.start();
        }
        synchronized (lock) {
            queue.addElement(job);
            // notify wakes at most one idle worker; if none is waiting, the job stays queued until
            // a worker next checks the queue.
            lock.notify();
        }
    }
}
