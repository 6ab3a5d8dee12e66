/*
 * STAND-IN (stubs/) for the Google Mobile Ads SDK, which is not served. The app reaches it only
 * through app.ads.InterstitialAdManager, under the obfuscated names it imports; only the members that
 * file calls are here. There is no ad network: every load reports a load error, no ad is ever shown.
 *
 * c2.f_2 = the native ad loader: built by `new f_2.a_2(context, adUnitId)`, `.b(listener)` (the
 * listener of a loaded native ad), `.c(d_2)` (the loader's listener), `.a()` (build); then
 * `a(g_2)` loads. No ad ever loads: the d_2 listener is told of a load error, posted on the main
 * looper as a real loader reports asynchronously; the loaded-ad listener is never called.
 */
package c2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

public class f_2 {

    private final d_2 adListener;

    f_2(d_2 adListener) {
        this.adListener = adListener;
    }

    /** Loads a native ad for the request: always fails here (no ad network). */
    public void a(g_2 request) {
        if (adListener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> adListener.e(new m_2(m_2.NO_AD_NETWORK)));
    }

    /** Builder of a native ad loader. */
    public static class a_2 {

        private d_2 adListener;

        /** The context and ad unit would address the ad network; there is none here. */
        public a_2(Context context, String adUnitId) {
        }

        /** The listener given a loaded native ad: never called, since no ad loads. */
        public a_2 b(NativeAd.OnLoadedListener listener) {
            return this;
        }

        /** The loader's listener, told of load errors. */
        public a_2 c(d_2 listener) {
            this.adListener = listener;
            return this;
        }

        public f_2 a() {
            return new f_2(adListener);
        }
    }
}
