/*
 * Keeps an application log in two forms: an in-memory string with the newest entry first, and a
 * persistent vector named "LOG" that outlives restarts. The static block loads any stored entries
 * into the text when the class is first used. log and its helpers prepend a timestamped entry to
 * the text and append it to the store while the store is attached. trimLog caps the store and then
 * detaches it, so later entries reach the in-memory text only.
 */
package unnamed;

public final class AppLog
{
    private static String logText;
    private static PersistentVector logStore;
    private static int maxEntries;
    
    static {
        // logText must hold a string before the constructor runs, because the constructor prepends
        // each stored entry to it.
        AppLog.logText = "";
        new AppLog();
        AppLog.maxEntries = 25;
    }
    
    private AppLog() {
        try {
            AppLog.logStore = new PersistentVector("LOG", true, "gras-78");
            // Each stored entry is put in front of the text, so the last stored entry ends up
            // first. This matches the newest-first order that log builds.
            for (int i = 0; i < AppLog.logStore.size(); ++i) {
                AppLog.logText = new StringBuffer(String.valueOf(new String((byte[])AppLog.logStore.elementAt(i)))).append("\n").append(AppLog.logText).toString();
            }
        }
        catch (Throwable t) {
            // If the stored log can't be read, the text is reset, the "LOG" store is deleted and
            // an empty one is created. If that also fails, the error is written to the in-memory
            // text only, since log skips the store while logStore is null.
            AppLog.logText = "";
            RecordStorage.deleteStore("LOG");
            try {
                AppLog.logStore = new PersistentVector("LOG", true, "gras-78");
            }
            catch (Throwable t2) {
                logException(t2);
            }
        }
    }
    
    /**
     * Detaches the store before trimming, so entries logged afterwards are kept only in the text.
     * With 30 stored entries and maxEntries 25, the 5 oldest (indexes 0 to 4) are removed before
     * the flush. Any error is swallowed, including the one raised by a second call when logStore
     * is already null.
     */
    public static void trimLog() {
        try {
            final PersistentVector logStore = AppLog.logStore;
            AppLog.logStore = null;
            if (logStore.size() > AppLog.maxEntries) {
                logStore.removeFirstElements(0, logStore.size() - AppLog.maxEntries);
            }
            logStore.flush();
        }
        catch (Throwable t) {}
    }
    
    public static void log(final String text) {
        // The entry has the form "[<date>]" followed by a newline and the text, and the same
        // string goes both to the text and to the store.
        final String entry = new StringBuffer("[").append(new DateUtil().toString()).append("]\n").append(text).toString();
        AppLog.logText = new StringBuffer(String.valueOf(entry)).append("\n").append(AppLog.logText).toString();
        if (AppLog.logStore != null) {
            AppLog.logStore.addElement(entry);
        }
    }
    
    public static void logStep(final String text) {
        log(new StringBuffer("-> ").append(text).toString());
    }
    
    public static void logException(final Throwable t) {
        log(new StringBuffer(String.valueOf(t.toString())).append(": ").append(t.getMessage()).toString());
    }
    
    public static String getLog() {
        return AppLog.logText;
    }
}
