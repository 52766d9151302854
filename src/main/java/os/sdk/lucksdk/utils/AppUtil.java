package os.sdk.lucksdk.utils;

import android.content.Context;

import java.util.Locale;

/**
 * Returns the app's package name from a context, and the default locale's language as it stands at
 * call time.
 */
public class AppUtil {
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** The default locale's language, such as "en". */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
