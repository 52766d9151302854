/*
 * Implemented by the game's activity, which AlMaxMgr casts to this type for interstitial events.
 */
package os.sdk.ad.med.listener;

/** Hears when an interstitial ad opens and closes. */
public interface InterstitialAdCallback {
    void onInterstitialAdStarted();

    void onInterstitialAdClosed();
}
