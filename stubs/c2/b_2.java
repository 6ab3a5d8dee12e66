/*
 * STAND-IN (stubs/) for the Google Mobile Ads SDK, which is not served. The app reaches it only
 * through app.ads.InterstitialAdManager, under the obfuscated names it imports; only the members that
 * file calls are here. There is no ad network: every load reports a load error, no ad is ever shown.
 *
 * c2.b_2 = an ad error (given to FullScreenContentCallback l_2.c when an ad cannot be shown);
 * `c()` is its message.
 */
package c2;

public class b_2 {

    private final String message;

    public b_2(String message) {
        this.message = message;
    }

    public String c() {
        return message;
    }
}
