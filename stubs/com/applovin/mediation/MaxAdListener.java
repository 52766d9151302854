/*
 * Has no click, load-failure or display-failure callbacks, unlike MAX's MaxAdListener.
 */
package com.applovin.mediation;

/** Stand-in for AppLovin MAX's listener of a full-screen ad. */
public interface MaxAdListener {
    void onAdLoaded(MaxAd ad);

    void onAdDisplayed(MaxAd ad);

    void onAdHidden(MaxAd ad);
}
