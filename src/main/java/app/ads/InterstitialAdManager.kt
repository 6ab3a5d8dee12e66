/*
 * Shows ads from the Google Mobile Ads SDK in two formats. showNativeAd checks the ad-free state
 * in a coroutine, requests a native ad and inflates it into the caller's container at a given
 * width. showAdIfDue keeps a persisted call counter: it preloads an interstitial once the counter
 * reaches 9 and shows a held ad once it is at least 10, then resets it to 1. The held interstitial
 * and the isLoading flag are singleton state shared by every activity that calls in.
 */
package app.ads

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.common.ActivityUtils
import app.common.BaseActivity
import app.files2.PreferencesKt.getFullAdCount
import app.files2.PreferencesKt.setFullAdCount
import app.util.Logger
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.sylelix.filemanager.R
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

object InterstitialAdManager {

    /**
     * Set by a successful load and cleared on dismiss or failure to show, so each loaded
     * interstitial is shown at most once.
     */
    private var interstitialAd: InterstitialAd? = null
    /**
     * Stops loadFullAd from starting a second request while one is pending.
     */
    private var isLoading = false


    fun release() {
    }

    fun showNativeAd(activity: BaseActivity,adContainer:RelativeLayout,width:Int) {
        // The coroutine is needed because isAdFreeSuspend suspends; lifecycleScope ties it to the
        // activity's lifecycle.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            loadNativeAd(activity,adContainer,width)
        }
    }



    private suspend fun loadNativeAd(activity: BaseActivity,adContainer:RelativeLayout,width:Int) {
        if (ActivityUtils.isAdFreeSuspend(activity)) {
            return
        }
        val builder: AdLoader.Builder = AdLoader.Builder(activity, "YOUR_NATIVE_AD_UNIT_ID")
        // Only a successful load builds a view; failures below are just logged, and the container
        // stays as it was.
        builder.forNativeAd { nativeAd: NativeAd ->
            populateNativeAdView(activity,adContainer,width, nativeAd)
        }
        val adLoader: AdLoader = builder.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                Logger.log("Error : "+loadAdError.message)
            }
        }).build()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    private fun populateNativeAdView(activity: BaseActivity, layout:RelativeLayout, width:Int,nativeAd: NativeAd) {
        val inflater: LayoutInflater = activity.getLayoutInflater()
        val inflated = inflater.inflate(R.layout.unified_ad_large, null)

        // The root of unified_ad_large must be a NativeAdView, or this cast throws.
        val native_ad_view: NativeAdView = inflated as NativeAdView


        val mediaView: MediaView = native_ad_view.findViewById(R.id.ad_media)
        mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP)

        native_ad_view.setMediaView(mediaView)

        native_ad_view.setHeadlineView( native_ad_view.findViewById(R.id.ad_headline));
        native_ad_view.setBodyView( native_ad_view.findViewById(R.id.ad_body));
        native_ad_view.setCallToActionView( native_ad_view.findViewById(R.id.ad_call_to_action));
        native_ad_view.setIconView( native_ad_view.findViewById(R.id.ad_app_icon));

        (native_ad_view.headlineView as TextView).text = nativeAd.headline

        // A missing body uses INVISIBLE, which keeps its space, while a missing icon uses GONE,
        // which collapses it.
        if (nativeAd.body == null)
            native_ad_view.bodyView?.visibility = View.INVISIBLE
        else
        {
            native_ad_view.bodyView?.visibility = View.VISIBLE
            (native_ad_view.bodyView as TextView?)?.text = nativeAd.body
        }

        if (nativeAd.callToAction == null)
            native_ad_view.callToActionView?.setVisibility(View.INVISIBLE)
        else
        {
            native_ad_view.callToActionView?.setVisibility(View.VISIBLE)
            (native_ad_view.callToActionView as TextView?)?.setText(nativeAd.callToAction)
        }

        if (nativeAd.icon == null)
            native_ad_view.iconView?.setVisibility(View.GONE);
        else
        {
            (native_ad_view.iconView as ImageView?)?.setImageDrawable(
                nativeAd.icon?.drawable
            );
            native_ad_view.iconView?.setVisibility(View.VISIBLE)
        }

        // Called after all asset views are registered, so the SDK can bind the ad to them.
        native_ad_view.setNativeAd(nativeAd)
        // Each successful load adds another view; existing children of the container are not
        // removed.
        layout.addView(native_ad_view)
        native_ad_view.layoutParams.width = width

    }




    fun setInterstitialAd(interstitialAd: InterstitialAd?) {
        this.interstitialAd = interstitialAd
    }

    /**
     * @return true if the ad will be shown
     */
    fun showAdIfDue(activity: BaseActivity): Boolean {

        // An ad-free user returns before the counter is touched, so the count does not grow.
        if (ActivityUtils.isAdFree(activity))
            return false

        // Example: a counter at 10 with an ad held shows it and resets to 1. At 10 with no ad
        // held, it rises to 11 and a load is retried.
        if (interstitialAd != null && getFullAdCount(activity) >= 10) {

            // The callback is attached before show so that both dismissal and a failure to show
            // clear the held ad.
            InterstitialAdManager.interstitialAd?.setFullScreenContentCallback(object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    setInterstitialAd(null)
                }


                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    setInterstitialAd(null)
                }

                override fun onAdShowedFullScreenContent() {
                }
            })
            interstitialAd?.show(activity)
            // Reset to 1, so nine more calls are needed before the next show.
            setFullAdCount(activity, 1)
            return true
        } else {
            // Example: a counter at 8 becomes 9 and starts a preload; on the next call it becomes
            // 10, and loadFullAd returns early if a load is pending or an ad is held.
            setFullAdCount(activity, getFullAdCount(activity) + 1)
            if (getFullAdCount(activity) >= 9) {
                loadFullAd(activity)
            }
        }
        return false
    }

    private fun loadFullAd(activity: BaseActivity) {
        Logger.log("loadFullAd called")
        if (ActivityUtils.isAdFree(activity)) {
            return
        }

        // Only one request is made at a time, and no new request is made while an unshown ad is
        // held.
        if (isLoading || interstitialAd != null)
            return

        Logger.log("loadFullAd processing")
        isLoading = true

        InterstitialAd.load(
            activity.applicationContext,
            "YOUR_INTERSTITIAL_AD_UNIT_ID",
               AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {

                // Clearing isLoading in both callbacks lets a later showAdIfDue call try again
                // after a failure.
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    Logger.log("Full ad loaded")
                    setInterstitialAd(interstitialAd)
                    isLoading = false
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    setInterstitialAd(null)
                    isLoading = false
                }
            });
    }
}
