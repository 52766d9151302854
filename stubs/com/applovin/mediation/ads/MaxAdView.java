package com.applovin.mediation.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;

/** Stand-in for AppLovin MAX's banner view: no ad network, a plain blue-grey strip. */
public class MaxAdView extends View {
    private static final String TAG = "MaxAdView";
    private final String adUnitId;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
        setBackgroundColor(0xFF607D8B);
    }

    /**
     * Only logs; MAX's banner requests an ad from its networks.
     */
    public void loadAd() {
        Log.i(TAG, "loadAd " + adUnitId);
    }

    public void startAutoRefresh() {
        Log.i(TAG, "startAutoRefresh " + adUnitId);
    }

    public void stopAutoRefresh() {
        Log.i(TAG, "stopAutoRefresh " + adUnitId);
    }
}
