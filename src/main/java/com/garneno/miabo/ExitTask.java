package com.garneno.miabo;

import javax.microedition.midlet.MIDlet;

/** Performs application cleanup and then destroys the MIDlet. */
final class ExitTask implements Runnable {
    private MIABO app;
    ExitTask (MIABO app) {
        this.app = app;
    }

    public final void run()  {
        try {
            app.cleanup();
            ((MIDlet) app).notifyDestroyed();
        } catch (Throwable t) {
            // errors during shutdown are ignored
        }
    }
}
