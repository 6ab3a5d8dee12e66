/*
 * STAND-IN (stubs/) for the Google Mobile Ads SDK, which is not served. The app reaches it only
 * through app.ads.InterstitialAdManager; only the members that file calls are here. There is no ad
 * network: every load reports a load error, no ad is ever shown.
 *
 * MediaView = the view of a native ad's main image or video, found in R.layout.unified_ad_large
 * (R.id.ad_media); the app sets how its image is scaled. Here it is an empty frame keeping the
 * chosen scale type, since no ad media is ever loaded.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class MediaView extends FrameLayout {

    private ImageView.ScaleType imageScaleType;

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageScaleType(ImageView.ScaleType scaleType) {
        this.imageScaleType = scaleType;
    }
}
