/*
 * STAND-IN (stubs/) for the Google Mobile Ads SDK, which is not served. The app reaches it only
 * through app.ads.InterstitialAdManager, under the obfuscated names it imports; only the members that
 * file calls are here. There is no ad network: every load reports a load error, no ad is ever shown.
 *
 * c2.l_2 = the full-screen content callback of an interstitial (n2.a_2.c):
 * `b()` the ad was dismissed, `c(b_2)` it failed to show, `e()` it was shown.
 */
package c2;

public abstract class l_2 {

    public l_2() {
    }

    public abstract void b();

    public abstract void c(b_2 adError);

    public abstract void e();
}
