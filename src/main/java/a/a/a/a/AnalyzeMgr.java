/*
 * Forwards each analytics event of the luck SDK to the ad module's AnalyzeMgr, which it finds by
 * class name at run time, with the params map turned into one JSON string. If that class or its
 * getSingleton or LogEvent method is absent, the event is dropped and an error is logged.
 */
package a.a.a.a;

import com.google.gson.Gson;

import java.util.Map;

import os.sdk.lucksdk.utils.LogUtil;

/**
 * The luck SDK's analytics: each event, its params as JSON, goes to the ad module's AnalyzeMgr,
 * reached by reflection as that module is optional.
 */
public class AnalyzeMgr {
    private static final String TAG = "AnalyzeMgr";
    private static final AnalyzeMgr instance = new AnalyzeMgr();

    public static AnalyzeMgr getInstance() {
        return instance;
    }

    public void logEvent(String eventName, Map<String, Object> params) {
        try {
            Class<?> analyzeMgr = Class.forName("os.sdk.ad.med.analysis.AnalyzeMgr");
            Object singleton = analyzeMgr.getMethod("getSingleton").invoke(null);
            // A null map is passed on as a null value, not as the JSON text "null".
            analyzeMgr.getMethod("LogEvent", String.class, String.class)
                    .invoke(singleton, eventName, params == null ? null : new Gson().toJson(params));
        } catch (ReflectiveOperationException e) {
            LogUtil.e(TAG, "no analytics for " + eventName + ": " + e);
        }
    }
}
