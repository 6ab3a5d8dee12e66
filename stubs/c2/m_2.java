/*
 * STAND-IN (stubs/) for the Google Mobile Ads SDK, which is not served. The app reaches it only
 * through app.ads.InterstitialAdManager, under the obfuscated names it imports; only the members that
 * file calls are here. There is no ad network: every load reports a load error, no ad is ever shown.
 *
 * c2.m_2 = a load error (an ad error of a failed load), handed to the load callbacks
 * (d_2.e for native ads, n2.b_2.a for interstitials); `c()` is its message.
 */
package c2;

public class m_2 extends b_2 {

    /** The one error this stand-in ever reports. */
    public static final String NO_AD_NETWORK = "No fill: there is no ad network in this build (stand-in)";

    public m_2(String message) {
        super(message);
    }
}
