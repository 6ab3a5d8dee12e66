/*
 * STAND-IN (stubs/) for the Google Mobile Ads SDK, which is not served. The app reaches it only
 * through app.ads.InterstitialAdManager, under the obfuscated names it imports; only the members that
 * file calls are here. There is no ad network: every load reports a load error, no ad is ever shown.
 *
 * c2.d_2 = the listener of a native ad loader (f_2); `e(m_2)` is told that a load failed.
 * The app subclasses it and calls super.e, so e is a plain overridable callback that does nothing.
 */
package c2;

public abstract class d_2 {

    public d_2() {
    }

    /** A load failed. Nothing to do by default. */
    public void e(m_2 loadAdError) {
    }
}
