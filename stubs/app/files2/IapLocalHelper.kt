/*
 * STAND-IN (stubs/): replaces app.files2.IapLocalHelper, the app's in-app billing helper, whose
 * billing client is not served. Only what the app calls: StorageActivity makes one with its
 * activity and a callback (run once the purchase state is known; it shows the native ad), and
 * its upgrade menu calls launchPurchase() when the user has not upgraded.
 * It answers "unpaid": there is no store, so a purchase flow can never complete, and nothing in the
 * app sets a purchase. The purchase state has one place, isPurchased(context), which
 * app.common.ActivityUtils (isUpgraded, isAdFree, isAdFreeSuspend, isPremium) reads; only a test's
 * own call to setPurchasedForTest(context, true) marks it purchased.
 */
package app.files2

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

class IapLocalHelper(private val activity: Activity, onPurchaseStateKnown: () -> Unit) {

    init {
        // A billing client connects and queries the purchases asynchronously; here the answer
        // (the stored state, unpaid unless a test set it) is known at once and reported on the
        // main looper.
        Handler(Looper.getMainLooper()).post { onPurchaseStateKnown() }
    }

    /** Starts the upgrade purchase flow: no store here, so it cannot complete and stays unpaid. */
    fun launchPurchase() {
        val prefs = prefs(activity)
        prefs.edit().putInt(KEY_FLOWS, prefs.getInt(KEY_FLOWS, 0) + 1).apply()
        Log.i(TAG, "launchPurchase: billing is not available in this build, nothing is bought")
    }

    companion object {
        private const val TAG = "IapLocalHelper(stand-in)"
        private const val PREFS = "iap_stand_in"
        private const val KEY_PURCHASED = "purchased"
        private const val KEY_FLOWS = "purchase_flows_launched"

        private fun prefs(context: Context) =
            context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

        /** The one place of the purchase state: false ("unpaid") unless a test has set it. */
        @JvmStatic
        fun isPurchased(context: Context): Boolean = prefs(context).getBoolean(KEY_PURCHASED, false)

        /** For tests only: nothing in the app calls this. */
        @JvmStatic
        fun setPurchasedForTest(context: Context, purchased: Boolean) {
            prefs(context).edit().putBoolean(KEY_PURCHASED, purchased).apply()
        }

        /** For tests only: how many purchase flows launchPurchase has started. */
        @JvmStatic
        fun purchaseFlowsLaunched(context: Context): Int = prefs(context).getInt(KEY_FLOWS, 0)
    }
}
