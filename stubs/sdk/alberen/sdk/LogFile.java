// Stand-in for the Alberen start-zone ad SDK logger: writes to the Android log.
package alberen.sdk;

import android.util.Log;

public class LogFile {

    /** type is "e", "w", "i" or anything else for debug. */
    public static void log(String type, String message, String className, int lineNumber) {
        int priority = "e".equals(type) ? Log.ERROR : "w".equals(type) ? Log.WARN : "i".equals(type) ? Log.INFO : Log.DEBUG;
        Log.println(priority, className, lineNumber + ": " + message);
    }

    public static void logThread(String className, String message) {
        Log.d(className, Thread.currentThread().getName() + ": " + message);
    }
}
