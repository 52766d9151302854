package com.safedk.android.internal;

import android.app.Application;
import android.util.Log;

/** Stand-in for SafeDK's ad-monitoring hook at application start: a log line, no monitoring. */
public class DexBridge {
    public static void appClassOnCreateBefore(Application application) {
        Log.d("SafeDK", "appClassOnCreateBefore " + application.getClass().getName());
    }
}
