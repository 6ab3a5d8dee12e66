/*
 * STAND-IN (stubs/) for the Google Mobile Ads SDK, which is not served. The app reaches it only
 * through app.ads.InterstitialAdManager; only the members that file calls are here. There is no ad
 * network: every load reports a load error, no ad is ever shown.
 *
 * NativeAd = a loaded native ad, whose assets InterstitialAdManager.populateNativeAdView reads:
 * headline, body, call to action and icon (an Image with its drawable). Since no load succeeds, no
 * NativeAd is ever made here.
 */
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    protected NativeAd() {
    }

    /** Body text, or null. */
    public abstract String getBody();

    /** Call-to-action text, or null. */
    public abstract String getCallToAction();

    /** Headline. */
    public abstract String getHeadline();

    /** Icon, or null. */
    public abstract Image getIcon();

    /** An image asset of an ad. */
    public abstract static class Image {

        protected Image() {
        }

        public abstract Drawable getDrawable();
    }

    /** Told of a loaded native ad (given to AdLoader.Builder.forNativeAd). */
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
