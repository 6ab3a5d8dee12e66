/*
 * STAND-IN (stubs/) for the Google Mobile Ads SDK, which is not served. The app reaches it only
 * through app.ads.InterstitialAdManager; only the members that file calls are here. There is no ad
 * network: every load reports a load error, no ad is ever shown.
 *
 * NativeAd = a loaded native ad, whose assets InterstitialAdManager.populateNativeAdView reads:
 * `c()` headline, `a()` body, `b()` call to action, `d()` icon (an Image; its `a()` is the
 * drawable). Since no load succeeds, no NativeAd is ever made here.
 */
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    protected NativeAd() {
    }

    /** Body text, or null. */
    public abstract String a();

    /** Call-to-action text, or null. */
    public abstract String b();

    /** Headline. */
    public abstract String c();

    /** Icon, or null. */
    public abstract Image d();

    /** An image asset of an ad. */
    public abstract static class Image {

        protected Image() {
        }

        public abstract Drawable a();
    }

    /** Told of a loaded native ad (given to the loader builder c2.f_2.a_2.b). */
    public interface OnLoadedListener {
        void onLoaded(NativeAd nativeAd);
    }
}
