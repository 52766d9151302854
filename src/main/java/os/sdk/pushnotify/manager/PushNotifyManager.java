/*
 * Keeps the player's luck level in a private preferences file and reports taps on push
 * notifications to AppsFlyer. Each tap is sent as "push_click" with the message id and the latest
 * saved level. getInstance must run before use because it sets the application context that the
 * preferences and AppsFlyer need; init only turns on logging.
 */
package os.sdk.pushnotify.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

/** The push SDK, one manager a process: keeps the luck level and reports tapped pushes. */
public class PushNotifyManager {
    private static final String TAG = "PushNotifyManager";
    /** The extra of a push's launch intent that holds the push's message id. */
    public static final String EXTRA_MESSAGE_ID = "push_message_id";
    private static PushNotifyManager sInstance;
    private Context mContext;
    private boolean isDebug;

    public static synchronized PushNotifyManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushNotifyManager();
        }
        // The application context is stored, so the singleton holds no activity.
        sInstance.mContext = context.getApplicationContext();
        return sInstance;
    }

    /** isDebug turns the push SDK's log on. */
    public void init(boolean isDebug) {
        this.isDebug = isDebug;
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences("push_notify", Context.MODE_PRIVATE);
    }

    public void setLuckLevel(int level) {
        // apply writes to disk in the background, but the next read already sees the new level.
        prefs().edit().putInt("luck_level", level).apply();
        if (isDebug) {
            Log.d(TAG, "setLuckLevel: " + level);
        }
    }

    /** A tapped push's launch intent is reported with its message id and the luck level. */
    public void clickMessaging(Intent intent) {
        String messageId = intent == null ? null : intent.getStringExtra(EXTRA_MESSAGE_ID);
        // Intents without the message id extra, such as ordinary launches, are ignored, so only
        // launches from a push are reported.
        if (messageId == null) {
            return;
        }
        if (isDebug) {
            Log.d(TAG, "clickMessaging: " + messageId);
        }
        Map<String, Object> values = new HashMap<>();
        values.put("message_id", messageId);
        // Reports 0 if no level was ever saved.
        values.put("luck_level", prefs().getInt("luck_level", 0));
        AppsFlyerLib.getInstance().trackEvent(mContext, "push_click", values);
    }
}
