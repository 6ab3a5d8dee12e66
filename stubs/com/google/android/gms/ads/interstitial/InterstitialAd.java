/*
 * STAND-IN (stubs/) for the Google Mobile Ads SDK, which is not served. The app reaches it only
 * through app.ads.InterstitialAdManager; only the members that file calls are here. There is no ad
 * network: every load reports a load error, no ad is ever shown.
 *
 * The interstitial ad: `InterstitialAd.load(context, adUnitId, request, callback)` loads one,
 * `setFullScreenContentCallback` sets its callback, `show(activity)` shows it. No interstitial is
 * ever made: every load reports a load error to the callback, posted on the main looper as a real
 * load reports asynchronously; so no instance exists and nothing is ever shown.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {

    protected InterstitialAd() {
    }

    /** Loads an interstitial: always fails here (no ad network). */
    public static void load(Context context, String adUnitId, AdRequest request,
                            InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(
                () -> loadCallback.onAdFailedToLoad(new LoadAdError(LoadAdError.NO_AD_NETWORK)));
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback);

    public abstract void show(Activity activity);
}
