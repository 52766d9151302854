/*
 * Wraps AppLovin MAX for the game's rewarded, interstitial and banner ads, with one instance per
 * process. init must run first, after the game's activity is registered in ActivityUtils, because
 * it creates the rewarded and interstitial ads and makes this object their listener. A rewarded
 * request that finds no ad ready shows a loading window and starts a load; onAdLoaded then closes
 * the window and plays the ad. When a rewarded ad closes, interstitials are barred for the set
 * interval, and each full-screen ad reloads as it closes so the next request can find it ready.
 */
package os.sdk.ad.med.ad;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;

import java.lang.reflect.Proxy;

import os.sdk.ad.med.listener.InterstitialAdCallback;
import os.sdk.ad.med.listener.LoadingRewardVideoView;
import os.sdk.ad.med.listener.RewardVideoCallback;
import os.sdk.ad.med.utils.ActivityUtils;
import os.sdk.ad.med.utils.LogUtil;

/**
 * AppLovin MAX's rewarded, interstitial and banner ads, one manager a process. A rewarded video
 * reports to the luck SDK's web screen while it is open, else to the game's activity.
 */
public class AlMaxMgr implements MaxRewardedAdListener {
    private static final String TAG = "AlMaxMgr";
    private static final String REWARDED_AD_UNIT = "rewarded";
    private static final String INTERSTITIAL_AD_UNIT = "interstitial";
    private static final String BANNER_AD_UNIT = "banner";

    public enum AdBannerPos { Bottom }

    /**
     * Created on the first call, under the class lock.
     */
    private static AlMaxMgr sInstance;
    private MaxRewardedAd rewardedAd;
    private MaxInterstitialAd interstitialAd;
    private MaxAdView bannerView;
    private boolean bannerShown;
    /**
     * Both values are in milliseconds. interstitialAllowedAt is an elapsedRealtime instant and
     * stays 0 until a rewarded ad first closes, so interstitials are allowed from the start.
     */
    private long interstitialIntervalToVideo;
    private long interstitialAllowedAt;

    public static synchronized AlMaxMgr getsInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AlMaxMgr();
        }
        return sInstance;
    }

    /** Starts the ad SDK for the game's activity; with loadAds the full-screen ads load at once. */
    public void init(boolean loadAds) {
        Activity activity = ActivityUtils.getActivity();
        AppLovinSdk.initializeSdk(activity);
        rewardedAd = MaxRewardedAd.getInstance(REWARDED_AD_UNIT, activity);
        rewardedAd.setListener(this);
        interstitialAd = new MaxInterstitialAd(INTERSTITIAL_AD_UNIT, activity);
        interstitialAd.setListener(this);
        if (loadAds) {
            rewardedAd.loadAd();
            interstitialAd.loadAd();
        }
    }

    /** No interstitial shows within this many seconds after a rewarded video closed. */
    public void setInterstitialIntervalToVideo(int seconds) {
        // The multiplication is done in long, so 60 becomes 60000 ms without int overflow for
        // large second counts.
        interstitialIntervalToVideo = seconds * 1000L;
    }

    public void showMaxRewardedAd(int placement) {
        LogUtil.d(TAG, "showMaxRewardedAd " + placement);
        if (rewardedAd.isReady()) {
            rewardedAd.showAd();
        } else {
            // The loading window goes to the web screen while it is open, else to the game's
            // activity. The ad plays later from onAdLoaded, and only if that window is still
            // showing.
            target(LoadingRewardVideoView.class).showLoadingRewardVideoWindow();
            rewardedAd.loadAd();
        }
    }

    public void showMaxInterstitialAd(int placement) {
        LogUtil.d(TAG, "showMaxInterstitialAd " + placement);
        // Example: with a 60 s interval and a rewarded close at 100000 ms, allowedAt is 160000, so
        // a request at 159000 is skipped and one at 160000 shows. An interstitial that is not
        // ready is skipped with no log.
        if (SystemClock.elapsedRealtime() < interstitialAllowedAt) {
            LogUtil.d(TAG, "interstitial skipped: a rewarded video closed a short while ago");
        } else if (interstitialAd.isReady()) {
            interstitialAd.showAd();
        }
    }

    public void createBannerAd(Activity activity, AdBannerPos pos) {
        bannerView = new MaxAdView(BANNER_AD_UNIT, activity);
        // 50 dp converted to pixels with the screen density, for example 150 px at density 3.
        int height = (int) (50 * activity.getResources().getDisplayMetrics().density);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(bannerView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
        bannerView.loadAd();
        // Applies any show or hide that was asked for before the banner existed.
        updateBanner();
    }

    /** Shows the banner; asked before the banner exists, it shows once created. */
    public void showMaxBannerAd(boolean show) {
        LogUtil.d(TAG, "showMaxBannerAd " + show);
        bannerShown = true;
        updateBanner();
    }

    public void hideMaxBannerAd() {
        bannerShown = false;
        updateBanner();
    }

    public void onPause(Activity activity) {
        if (bannerView != null) {
            // Only auto-refresh stops here; bannerShown and the banner's visibility are left as
            // they are.
            bannerView.stopAutoRefresh();
        }
    }

    private void updateBanner() {
        if (bannerView == null) {
            return;
        }
        // GONE rather than INVISIBLE, so a hidden banner takes no layout space.
        bannerView.setVisibility(bannerShown ? View.VISIBLE : View.GONE);
        if (bannerShown) {
            bannerView.startAutoRefresh();
        } else {
            bannerView.stopAutoRefresh();
        }
    }

    /**
     * The web screen while it is open, through its public methods of the type's names, by
     * reflection as the luck SDK is optional; else the game's activity.
     */
    private <T> T target(Class<T> type) {
        Activity web = ActivityUtils.getWebViewActivity();
        if (web == null) {
            // The game's activity must implement the requested type, or the cast throws
            // ClassCastException.
            return type.cast(ActivityUtils.getActivity());
        }
        // Each call on the proxy looks up a public no-argument method of the same name on the web
        // screen's class and invokes it. The web screen therefore needs those methods but not the
        // interface itself.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> web.getClass().getMethod(method.getName()).invoke(web)));
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        if (REWARDED_AD_UNIT.equals(ad.getAdUnitId())) {
            LoadingRewardVideoView loadingView = target(LoadingRewardVideoView.class);
            // A load that no request is waiting on, such as the reload after a close, only leaves
            // the ad ready.
            if (loadingView.isShowing()) {
                loadingView.hideLoadingRewardVideoWindow();
                rewardedAd.showAd();
            }
        }
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        // Interstitial events always go to the game's activity, never to the web screen.
        if (INTERSTITIAL_AD_UNIT.equals(ad.getAdUnitId())) {
            ((InterstitialAdCallback) ActivityUtils.getActivity()).onInterstitialAdStarted();
        }
    }

    @Override
    public void onUserRewarded(MaxAd ad) {
        target(RewardVideoCallback.class).rewardVideoReward();
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        if (REWARDED_AD_UNIT.equals(ad.getAdUnitId())) {
            // Set before the close is reported, so an interstitial asked for in response to the
            // close is already barred.
            interstitialAllowedAt = SystemClock.elapsedRealtime() + interstitialIntervalToVideo;
            target(RewardVideoCallback.class).rewardVideoClose();
            // Reloads at once so the next request usually finds an ad ready.
            rewardedAd.loadAd();
        } else {
            ((InterstitialAdCallback) ActivityUtils.getActivity()).onInterstitialAdClosed();
            interstitialAd.loadAd();
        }
    }
}
