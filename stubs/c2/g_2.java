/*
 * STAND-IN (stubs/) for the Google Mobile Ads SDK, which is not served. The app reaches it only
 * through app.ads.InterstitialAdManager, under the obfuscated names it imports; only the members that
 * file calls are here. There is no ad network: every load reports a load error, no ad is ever shown.
 *
 * c2.g_2 = the ad request that every load is given; built by `g_2.a_2().g()` (builder, build).
 */
package c2;

public class g_2 {

    g_2() {
    }

    /** Builder of a request: `g()` builds it. */
    public static class a_2 {

        public a_2() {
        }

        public g_2 g() {
            return new g_2();
        }
    }
}
