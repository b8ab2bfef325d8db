/*
 * Logs the start, installs a new main screen as targetApp's view, and then hands an InitTask to
 * MessageBanner.runAsync. The view must exist first, because InitTask shows it immediately.
 */
package com.garneno.miabo;

import unnamed.AppLog;
import unnamed.MessageBanner;
import unnamed.SafeboxMain;

/*
 * Creates the main screen and runs the startup activity.
 */
final class StartTask implements Runnable {
    private final MIABO app;
    private MIABO targetApp;

    StartTask (MIABO targetApp, MIABO app) {
        this.targetApp = targetApp;
        this.app = app;
    }


    public final void run() {
        AppLog.log ("--start--");
        MIABO.setView (targetApp, new SafeboxMain (app));
        MessageBanner.runAsync (new InitTask (targetApp, app));
    }
}
