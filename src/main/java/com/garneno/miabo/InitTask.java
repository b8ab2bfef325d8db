/*
 * Runs the startup sequence. It records the start time and shows the welcome screen, then reduces
 * the device locale to a language code. It builds the controller and links it with the view in
 * both directions, keeps the splash up for at least three seconds, and then shows the select or
 * setup screen. Any failure is logged and reported in an alert, and the app is shut down.
 */
package com.garneno.miabo;

import java.io.IOException;
import java.util.TimeZone;

import unnamed.AppLog;
import unnamed.LanguageManager;
import unnamed.StringTable;

/** The application startup activity. */
final class InitTask implements Runnable {
    private MIABO appRef, midletRef;

    public InitTask (MIABO app, MIABO midlet) {
        appRef = app; midletRef = midlet;
    }

    public final synchronized void run() {
        try {
            MIABO.setStartTime (appRef, System.currentTimeMillis());

            MIABO.getView (appRef).showWelcome();

            String locale = System.getProperty("microedition.locale");
            appRef.language = (locale != null) ? locale.toLowerCase() : null;
            AppLog.log ("Default Locale:" + appRef.language);
            AppLog.log ("Default TimeZone:" + TimeZone.getDefault().getID());

            // A locale of "en-US" becomes "en-us" and is cut at the hyphen to "en"; a missing
            // property gives "en".
            if (appRef.language == null)
                appRef.language = "en";
            else {
                if (appRef.language.indexOf('-') > 0)
                    appRef.language = appRef.language.substring (0, appRef.language.indexOf('-'));
            }

            MIABO.setCore (appRef, new SafeBoxController (midletRef));
            MIABO.getCore (appRef).setView (MIABO.getView (appRef));
            MIABO.getView (appRef).attachController (MIABO.getCore (appRef));

            long interval;
            // wait works here because the synchronized run holds the monitor. If startup took 1200
            // ms, it waits 1800 ms more.
            if ((interval = System.currentTimeMillis() - MIABO.getStartTime (appRef)) < 3000)
                wait (3000 - interval);    // Time out splash screen

            if (MIABO.getCore (appRef).isFirstRun())
                MIABO.getView (appRef).showSelect();
            else
                MIABO.getView (appRef).showSetup();
        }

        catch (Throwable t) {
            t.printStackTrace();
            AppLog.logException(t);
            StringTable strings;
            // Without a controller, the English resource is loaded under the chosen language, and
            // then under "en" if that load fails.
            if (MIABO.getCore(appRef) != null)
                strings = SafeBoxController.getStrings();
            else {
                try {
                    LanguageManager.load(appRef.language, "/com/garneno/safebox/res/en.txt", true);
                } catch (IOException e) {
                    try {
                        LanguageManager.load ("en", "/com/garneno/safebox/res/en.txt", true);
                    }
                    catch (IOException e2) { }
                }

                strings = LanguageManager.get (appRef.language);
            }
            MIABO.getView (appRef).showAlert (strings.get ("initerr") + "\n(" + t.getMessage() + ")");
            appRef.shutdownAsync();
        }
    }
}
