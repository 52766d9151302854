/*
 * Holds static references to the game's activity and the luck SDK's web screen, each set by its
 * init method, so AlMaxMgr can route ad callbacks. The web screen counts only while it is neither
 * finishing nor destroyed.
 */
package os.sdk.ad.med.utils;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** Keeps the game's activity and the luck SDK's web screen for the ad module. */
public class ActivityUtils {
    private static Activity activity;
    private static Activity webViewActivity;

    public static void init(Activity activity) {
        ActivityUtils.activity = activity;
    }

    /** Invoked by WebViewActivity through reflection. */
    public static void initWebViewActivity(Activity activity) {
        webViewActivity = activity;
    }

    public static Activity getActivity() {
        return activity;
    }

    /** The web screen while it is open, else null. */
    public static Activity getWebViewActivity() {
        // A finishing or destroyed web screen gives null, so callers fall back to the game's
        // activity.
        if (webViewActivity == null || webViewActivity.isFinishing() || webViewActivity.isDestroyed()) {
            return null;
        }
        return webViewActivity;
    }

    /** The app's versionName and versionCode, as "1.0(1)". */
    public static String getVersionInfo() {
        try {
            // init must run first. versionCode is the integer code, so version "1.2" with code 7
            // gives "1.2(7)".
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            return info.versionName + "(" + info.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
