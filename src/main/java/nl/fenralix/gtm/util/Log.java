/*
 * Sends info messages to android.util.Log only at the verbose level, and error messages at every
 * level except none.
 */
package nl.fenralix.gtm.util;

import nl.fenralix.gtm.Gtm;

/**
 * android.util.Log, filtered by {@link Gtm#getLogLevel()}.
 */
public class Log {

    public static void i(String tag, String msg) {
        if (Gtm.getLogLevel() == Gtm.LOG_LEVEL_VERBOSE) {
            android.util.Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (Gtm.getLogLevel() != Gtm.LOG_LEVEL_NONE) {
            android.util.Log.e(tag, msg);
        }
    }
}
