package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for AppsFlyer's attribution SDK: no server. Tracked events are logged and kept, so a
 * run or a test reads them. Once started, it reports the install's attribution after the app's
 * first activity has started: organic, unless a test's own call sets conversionData or
 * conversionError after init.
 */
public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    /** Each tracked event, as "name" or "name {key=value, …}", oldest first. */
    public final List<String> events = new ArrayList<>();
    public Map<String, Object> conversionData;
    public String conversionError;
    public String devKey;
    private AppsFlyerConversionListener listener;
    private boolean debug;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.listener = listener;
        conversionData = new HashMap<>();
        conversionData.put("af_status", "Organic");
        conversionError = null;
        if (debug) {
            Log.d(TAG, "init " + devKey + " for " + context.getPackageName());
        }
        return this;
    }

    public void setDebugLog(boolean debug) {
        this.debug = debug;
    }

    public void startTracking(Application application) {
        // Attribution here comes from the preset fields, posted once after the first activity
        // start, not from a reply by AppsFlyer's servers.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                application.unregisterActivityLifecycleCallbacks(this);
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (conversionError != null) {
                        listener.onConversionDataFail(conversionError);
                    } else {
                        listener.onConversionDataSuccess(conversionData);
                    }
                });
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Only logs and records; AppsFlyer sends the in-app event to its servers.
     */
    public void trackEvent(Context context, String name, Map<String, Object> values) {
        String event = values == null ? name : name + " " + new TreeMap<>(values);
        Log.i(TAG, "trackEvent " + event);
        events.add(event);
    }
}
