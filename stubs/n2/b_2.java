/*
 * STAND-IN (stubs/) for the Google Mobile Ads SDK, which is not served. The app reaches it only
 * through app.ads.InterstitialAdManager, under the obfuscated names it imports; only the members that
 * file calls are here. There is no ad network: every load reports a load error, no ad is ever shown.
 *
 * n2.b_2<T> = the load callback of a full-screen ad (here of the interstitial n2.a_2):
 * `b(T)` the ad loaded, `a(m_2)` the load failed. This stand-in only ever calls `a`.
 */
package n2;

import c2.m_2;

public abstract class b_2<T> {

    public b_2() {
    }

    public abstract void b(T ad);

    public abstract void a(m_2 loadAdError);
}
