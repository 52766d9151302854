/*
 * onUserRewarded gets only the ad here; MAX's version also passes a MaxReward.
 */
package com.applovin.mediation;

/** Stand-in for AppLovin MAX's listener of a rewarded ad. */
public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad);
}
