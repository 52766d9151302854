package os.sdk.lucksdk.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * Reads the device's ANDROID_ID from secure settings through the context's content resolver.
 */
public class Utils {
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
