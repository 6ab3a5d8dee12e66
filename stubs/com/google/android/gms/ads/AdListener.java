/*
 * STAND-IN (stubs/) for the Google Mobile Ads SDK, which is not served. The app reaches it only
 * through app.ads.InterstitialAdManager; only the members that file calls are here. There is no ad
 * network: every load reports a load error, no ad is ever shown.
 *
 * The listener of a native ad loader. The app subclasses it and calls super.onAdFailedToLoad, so
 * that is a plain overridable callback that does nothing.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public AdListener() {
    }

    /** A load failed. Nothing to do by default. */
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
