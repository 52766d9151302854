package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxRewardedAdListener;

/**
 * Stand-in for AppLovin MAX's interstitial ad: no ad network. A load reports loaded through the
 * main looper; a shown ad reports displayed and stays open until a test's own call to close().
 */
public class MaxInterstitialAd implements MaxAd {
    /** The full-screen ad open now, or null. */
    public static MaxInterstitialAd showing;

    private final String adUnitId;
    private MaxAdListener listener;
    private boolean loading;
    private boolean ready;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    /**
     * Always succeeds on the next main-looper turn, unlike MAX, which asks ad networks and may
     * call onAdLoadFailed.
     */
    public void loadAd() {
        if (loading) {
            return;
        }
        loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            loading = false;
            ready = true;
            listener.onAdLoaded(this);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        if (ready) {
            ready = false;
            showing = this;
            listener.onAdDisplayed(this);
        }
    }

    /** The user closes the open ad; a rewarded ad watched to the end rewards first. */
    public void close(boolean rewarded) {
        showing = null;
        if (rewarded) {
            ((MaxRewardedAdListener) listener).onUserRewarded(this);
        }
        listener.onAdHidden(this);
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }
}
