/*
 * STAND-IN (stubs/): replaces com.google.ads.AdView, the banner view of the old AdMob SDK, which is
 * not served. Only what the app calls: it is inflated from the classic layout (R.id.adView), given
 * an AdRequest by FileManagerMain.loadAd, and hidden with setVisibility (inherited from View).
 * There is no ad network: loadAd sends nothing and the view stays an empty frame showing no ad.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private static final String TAG = "AdView(stand-in)";

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** No ad network in this build: the request is not sent and the banner stays empty. */
    public void loadAd(AdRequest request) {
        Log.i(TAG, "loadAd: no ad network in this build, banner stays empty");
    }
}
