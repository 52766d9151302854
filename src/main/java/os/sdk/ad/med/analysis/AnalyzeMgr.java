/*
 * Sends each event to AppsFlyer under its name, with the given string as the only entry, keyed
 * "value". init must supply the context first, because every event passes it to AppsFlyer. The
 * luck SDK reaches LogEvent by reflection and passes its params as JSON.
 */
package os.sdk.ad.med.analysis;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

/** The analytics of the game and its SDKs: each event goes to AppsFlyer. */
public class AnalyzeMgr {
    private static final AnalyzeMgr singleton = new AnalyzeMgr();
    private Context context;

    public static AnalyzeMgr getSingleton() {
        return singleton;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void LogEvent(String name, String value) {
        Map<String, Object> values = new HashMap<>();
        values.put("value", value);
        AppsFlyerLib.getInstance().trackEvent(context, name, values);
    }
}
