package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

/** Stand-in for AppLovin's ad SDK: no ad network and no mediation, a log line each call. */
public class AppLovinSdk {
    private static final String TAG = "AppLovinSdk";
    private static final AppLovinSdk instance = new AppLovinSdk();

    public static AppLovinSdk getInstance(Context context) {
        return instance;
    }

    public static void initializeSdk(Context context) {
        Log.i(TAG, "initializeSdk " + context.getPackageName());
    }

    /**
     * Only logs; AppLovin's SDK opens its mediation debugger screen.
     */
    public void showMediationDebugger() {
        Log.i(TAG, "showMediationDebugger: no mediation in this stand-in");
    }
}
