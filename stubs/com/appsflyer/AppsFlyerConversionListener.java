/*
 * Lacks onAppOpenAttribution and onAttributionFailure, which AppsFlyer's listener also has.
 */
package com.appsflyer;

import java.util.Map;

/** Stand-in for AppsFlyer's listener of the install's attribution. */
public interface AppsFlyerConversionListener {
    void onConversionDataSuccess(Map<String, Object> data);

    void onConversionDataFail(String error);
}
