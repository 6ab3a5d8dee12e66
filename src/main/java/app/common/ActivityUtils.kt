package app.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.preference.PreferenceManager
import android.text.format.Formatter
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import app.files2.IapLocalHelper
import app.util.FileTypeChecker
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Helpers the screens share: toasts, dialogs, intents, sizes, the default preferences, the media
 * scan, Android version checks and the purchase state.
 */
object ActivityUtils {

    // Toasts

    /** Shows message in a short toast and returns that toast. */
    @JvmStatic
    fun showToast(context: Context, message: String): Toast {
        val toast = Toast.makeText(context, message, Toast.LENGTH_SHORT)
        toast.show()
        return toast
    }

    /** Shows the string resource resId in a short toast and returns that toast. */
    @JvmStatic
    fun showToast(context: Context, resId: Int): Toast = showToast(context, context.getString(resId))

    // Dialogs

    /** Asks the user to confirm; the positive button runs action, cancel only closes. */
    @JvmStatic
    fun showConfirmDialog(activity: Activity, title: String, message: String, positiveText: String, action: () -> Unit) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveText) { _, _ -> action() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** Tells the user something; its one button runs action. */
    @JvmStatic
    fun showInfoDialog(activity: Activity, title: String, message: String, positiveText: String, action: () -> Unit) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveText) { _, _ -> action() }
            .show()
    }

    /** A message with an OK button that only closes it. */
    @JvmStatic
    fun showMessageDialog(activity: Activity, title: String, message: String) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    // Intents

    @JvmStatic
    fun createIntent(context: Context, cls: Class<*>): Intent = Intent(context, cls)

    @JvmStatic
    fun openActivity(context: Context, cls: Class<*>) {
        context.startActivity(createIntent(context, cls))
    }

    /**
     * Opens the file at path in a viewer app: a FileProvider URI (authority = package name) with
     * the MIME type of its extension (any type when unknown) and read permission granted. With
     * forceChooser the user picks the app each time.
     */
    @JvmStatic
    fun openPath(activity: Activity, path: String, forceChooser: Boolean) {
        val uri = FileProvider.getUriForFile(activity, activity.packageName, File(path))
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(uri, FileTypeChecker.getMimeType(path) ?: "*/*")
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(if (forceChooser) Intent.createChooser(intent, null) else intent)
    }

    /** Sends the content URIs through the share chooser, with read permission granted. */
    @JvmStatic
    fun shareFiles(activity: Activity, uris: ArrayList<Uri>) {
        val intent: Intent
        if (uris.size == 1) {
            intent = Intent(Intent.ACTION_SEND)
            intent.putExtra(Intent.EXTRA_STREAM, uris[0])
        } else {
            intent = Intent(Intent.ACTION_SEND_MULTIPLE)
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        }
        intent.type = "*/*"
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(intent, null))
    }

    // Sizes and preferences

    /** A byte count as text with its unit, e.g. "12.50 MB". */
    @JvmStatic
    fun formatSize(context: Context, size: Long): String = Formatter.formatFileSize(context, size)

    /** The app's default shared preferences. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun getPreferences(context: Context): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    // Media scan

    /**
     * Asks the system's media scanner to look at each path again: new files get indexed and
     * deleted or moved-away ones leave the media database. Null entries are skipped.
     */
    @JvmStatic
    fun updateFileList(context: Context, paths: List<String?>) {
        MediaScannerConnection.scanFile(context.applicationContext, paths.filterNotNull().toTypedArray(), null, null)
    }

    // Device

    @JvmStatic
    fun isAndroid11OrHigher(context: Context): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R

    @JvmStatic
    fun isBelowAndroid11(context: Context): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.R

    /** Below Android 10 only the path-based thumbnail API exists. */
    @JvmStatic
    fun isLegacyApi(context: Context): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q

    @JvmStatic
    fun isTablet(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600

    /** The full-screen viewer's look: black status and navigation bars around the picture. */
    @JvmStatic
    fun applyTheme(activity: Activity) {
        activity.window.statusBarColor = Color.BLACK
        activity.window.navigationBarColor = Color.BLACK
    }

    // Purchase state: one place, the billing helper's isPurchased (unpaid unless bought)

    @JvmStatic
    fun isUpgraded(context: Context): Boolean = IapLocalHelper.isPurchased(context)

    @JvmStatic
    fun isPremium(context: Context): Boolean = IapLocalHelper.isPurchased(context)

    @JvmStatic
    fun isAdFree(context: Context): Boolean = IapLocalHelper.isPurchased(context)

    /** isAdFree, read off the main thread. */
    @JvmStatic
    suspend fun isAdFreeSuspend(context: Context): Boolean = withContext(Dispatchers.IO) { isAdFree(context) }

    /** Ads are shown only to users who have not paid. */
    @JvmStatic
    fun isAdAllowed(context: Context): Boolean = !IapLocalHelper.isPurchased(context)
}
