package com.garneno.miabo;

import unnamed.AppLog;

/** Performs application cleanup and then destroys the MIDlet. */
final class ExitTask implements Runnable {
    private MIABO app;
    ExitTask (MIABO app) {
        this.app = app;
    }

    public final void run()  {
        try {
            app.cleanup();
        } catch (Throwable t) {
            // an error while closing is logged, and the MIDlet is destroyed all the same
            AppLog.logException(t);
        }
        app.notifyDestroyed();
    }
}
