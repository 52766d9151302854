/*
 * Declares only getAdUnitId, unlike AppLovin MAX's MaxAd, which also reports format, network and
 * revenue.
 */
package com.applovin.mediation;

/** Stand-in for AppLovin MAX's ad, as its listeners hear of it. */
public interface MaxAd {
    String getAdUnitId();
}
