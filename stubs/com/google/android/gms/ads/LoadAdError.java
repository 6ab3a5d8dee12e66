/*
 * STAND-IN (stubs/) for the Google Mobile Ads SDK, which is not served. The app reaches it only
 * through app.ads.InterstitialAdManager; only the members that file calls are here. There is no ad
 * network: every load reports a load error, no ad is ever shown.
 *
 * The error of a failed load, handed to AdListener.onAdFailedToLoad and
 * InterstitialAdLoadCallback.onAdFailedToLoad.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    /** The one error this stand-in ever reports. */
    public static final String NO_AD_NETWORK = "No fill: there is no ad network in this build (stand-in)";

    public LoadAdError(String message) {
        super(message);
    }
}
