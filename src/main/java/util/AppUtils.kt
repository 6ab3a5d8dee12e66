package util

import android.app.Activity
import android.content.Intent
import android.net.Uri

/** Rating, sharing and the social pages of this app. */
object AppUtils {

    /** This app's page in the store, on the web. */
    private fun storeLink(activity: Activity): String =
        "https://play.google.com/store/apps/details?id=" + activity.packageName

    /** Opens this app's page in the store app so the user can rate it. */
    @JvmStatic
    fun rateApp(activity: Activity) {
        val marketIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName))
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
        activity.startActivity(marketIntent)
    }

    /** Lets the user pick an app to send message followed by the link to this app's store page. */
    @JvmStatic
    fun shareApp(activity: Activity, message: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, message + " " + storeLink(activity))
        activity.startActivity(Intent.createChooser(intent, null))
    }

    /** Opens Facebook's share page for this app's store link in a browser. */
    @JvmStatic
    fun openFacebook(activity: Activity) {
        val url = "https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(storeLink(activity))
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /** Opens Twitter's share page for this app's store link in a browser. */
    @JvmStatic
    fun openTwitter(activity: Activity) {
        val url = "https://twitter.com/intent/tweet?url=" + Uri.encode(storeLink(activity))
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
