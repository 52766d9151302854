/*
 * isDebug is a plain static field, so the setting is process-wide and read on every call. It
 * starts off, so info and debug lines stay silent until LuckMgr turns it on.
 */
package os.sdk.lucksdk.utils;

import android.util.Log;

/** The luck SDK's log: info and debug lines once LuckMgr turns it on, errors always. */
public class LogUtil {
    public static boolean isDebug = false;

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
