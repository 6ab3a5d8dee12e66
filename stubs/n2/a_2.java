/*
 * STAND-IN (stubs/) for the Google Mobile Ads SDK, which is not served. The app reaches it only
 * through app.ads.InterstitialAdManager, under the obfuscated names it imports; only the members that
 * file calls are here. There is no ad network: every load reports a load error, no ad is ever shown.
 *
 * n2.a_2 = the interstitial ad: `a_2.b(context, adUnitId, request, callback)` loads one,
 * `c(l_2)` sets its full-screen content callback, `e(activity)` shows it. No interstitial is ever
 * made: every load reports a load error to the callback, posted on the main looper as a real load
 * reports asynchronously; so no instance exists and nothing is ever shown.
 */
package n2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import c2.g_2;
import c2.l_2;
import c2.m_2;

public abstract class a_2 {

    protected a_2() {
    }

    /** Loads an interstitial: always fails here (no ad network). */
    public static void b(Context context, String adUnitId, g_2 request, b_2<a_2> loadCallback) {
        new Handler(Looper.getMainLooper()).post(
                () -> loadCallback.a(new m_2(m_2.NO_AD_NETWORK)));
    }

    public abstract void c(l_2 fullScreenContentCallback);

    public abstract void e(Activity activity);
}
