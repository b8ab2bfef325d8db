/*
 * Runs the application's MIDlet lifecycle: startApp shows a loading form and hands startup to an
 * asynchronous StartTask, which fills in the view, controller and start time through the
 * package-level static accessors. pauseApp locks the controller, and destroyApp and cleanup shut
 * it down and drop it.
 */
package com.garneno.miabo;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import unnamed.AppLog;
import unnamed.MessageBanner;

public class MIABO extends MIDlet {

    private SafeBoxController core; //handles all functions
    private SafeBoxView view = null; // the display state
    private long startTime;
    public String language = "en";

    protected void destroyApp(boolean unconditional) {
        cleanup();
    }

    protected void pauseApp() {
        // core is null until startup sets it and again after cleanup, so pausing then does
        // nothing.
        if (core != null) core.lock();
    }


    protected void startApp()  {
        // startApp runs again on each resume; a non-null view means startup has already happened,
        // so nothing is rebuilt.
        if (view != null) return;        
        Display display = Display.getDisplay(this);
        Form initializingScreen = new Form("");
        initializingScreen.append("Loading...");
        display.setCurrent(initializingScreen);
        MessageBanner.runAsync(new StartTask(this, this));        
    }

   

    public final void cleanup() {
        if (core == null) return;
        core.cancelLock();
        core.stopPush();
        core.closeStores();
        core.closeMessages();
        core.closePublic();
        // Clearing core makes any later cleanup or pauseApp call a no-op.
        core = null;
        AppLog.trimLog();
    }

    public final void shutdownAsync() {
        MessageBanner.runAsync(new ExitTask(this));
    }

    /**
     * Package-level access to the private fields, for StartTask and InitTask.
     */
    static void setView(MIABO app, SafeBoxView view) {
        app.view = view;
    }

    static SafeBoxView getView(MIABO app) {
        return app.view;
    }

    static void setCore(MIABO app, SafeBoxController core) {
        app.core = core;
    }

    static SafeBoxController getCore(MIABO app) {
        return app.core;
    }

    static void setStartTime(MIABO app, long time) {
        app.startTime = time;
    }

    static long getStartTime(MIABO app) {
        return app.startTime;
    }
}
