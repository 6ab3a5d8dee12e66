/*
 * STAND-IN (stubs/) for the Google Mobile Ads SDK, which is not served. The app reaches it only
 * through app.ads.InterstitialAdManager; only the members that file calls are here. There is no ad
 * network: every load reports a load error, no ad is ever shown.
 *
 * The native ad loader: built by `new AdLoader.Builder(context, adUnitId)`, `.forNativeAd(listener)`,
 * `.withAdListener(listener)`, `.build()`; then `loadAd(request)`. No ad ever loads: the AdListener
 * is told of a load error, posted on the main looper as a real loader reports asynchronously; the
 * loaded-ad listener is never called.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {

    private final AdListener adListener;

    AdLoader(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Loads a native ad for the request: always fails here (no ad network). */
    public void loadAd(AdRequest request) {
        if (adListener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(
                () -> adListener.onAdFailedToLoad(new LoadAdError(LoadAdError.NO_AD_NETWORK)));
    }

    public static class Builder {

        private AdListener adListener;

        /** The context and ad unit would address the ad network; there is none here. */
        public Builder(Context context, String adUnitId) {
        }

        /** The listener given a loaded native ad: never called, since no ad loads. */
        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            return this;
        }

        /** The loader's listener, told of load errors. */
        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adListener);
        }
    }
}
