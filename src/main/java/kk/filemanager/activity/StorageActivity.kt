/*
 * Shows the home screen, which has storage tiles with used and total space, category shortcuts and
 * toolbar menu actions. Each tile and category click goes through checkStoragePermissions, which
 * either starts a permission request or dialog and returns true, or returns false so the click
 * goes ahead. When launched with ACTION_GET_CONTENT, returnIntentMode is set, and a file viewer
 * result with code 1122 is handed back to the caller through FileActivityHelper.returnFileUri.
 * onCreate scans media, sets up the purchase helper and shows the rating prompt only if no
 * permission flow started. onStart refills the space figures every time the screen becomes
 * visible.
 */
package kk.filemanager.activity

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Environment
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.ads.InterstitialAdManager
import app.common.ActivityUtils
import app.common.BaseActivity
import base.InfoDialog
import app.binding.StorageActivityBinding
import app.files2.FileActivityHelper
import app.files2.IapLocalHelper
import app.files2.availableDataSpace
import app.files2.availableStorageSpace
import app.files2.PreferencesKt.isRatingDone
import app.files2.PreferencesKt.getRatingLaunchCount
import app.files2.requestAllFilesAccess
import app.files2.PreferencesKt.setRatingDone
import app.files2.PreferencesKt.setRatingLaunchCount
import app.files2.totalDataSpace
import app.files2.totalStorageSpace
import app.storage.MediaRepository
import util.AppUtils
import app.util.Logger
import com.sylelix.filemanager.R
import kk.filemanager.junk_clean.AdvancedCleanActivity
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StorageActivity : BaseActivity() {

    private lateinit var binding: StorageActivityBinding

    /**
     * Set only in onCreate, when the launching intent's action is ACTION_GET_CONTENT. It is passed
     * to FileViewerActivity as the "isReturnIntent" extra and checked again when that screen's
     * result arrives.
     */
    private var returnIntentMode = false
    /**
     * Assigned in onCreate, so startUpgradePurchase must not run before then. The callback given
     * to it shows a native ad in adContainer.
     */
    private lateinit var iapLocalHelper: IapLocalHelper

    private fun onVideosClick(view: View?) {
        openFileViewer("videos")
    }

    private fun onDocsClick(view: View?) {
        openFileViewer("docs")
    }

    private fun onDownloadsClick(view: View?) {
        openFileViewer("downloads")
    }

    /**
     * Favorites, recently added and the cleaner open their own screens rather than
     * FileViewerActivity. They still pass the same gate and open only when checkStoragePermissions
     * returns false.
     */
    private fun onFavoritesClick(view: View?) {
        if (!checkStoragePermissions()) {
            startActivity(ActivityUtils.createIntent(this, FavoriteActivity::class.java))
        }
    }

    private fun onRecentlyAddedClick(view: View?) {
        if (!checkStoragePermissions()) {
            startActivity(ActivityUtils.createIntent(this, RecentlyAddedActivity::class.java))
        }
    }

    private fun onAdvancedCleanClick(view: View?) {
        if (!checkStoragePermissions()) {
            startActivity(ActivityUtils.createIntent(this, AdvancedCleanActivity::class.java))
        }
    }

    /**
     * The filter key, such as "photos" or "phone_memory", is sent as the "rootPath" extra. If a
     * permission flow starts, nothing opens, and the user has to tap again after granting access.
     */
    private fun openFileViewer(filter: String) {

        if (!checkStoragePermissions()) {
            val intent = ActivityUtils.createIntent(this, FileViewerActivity::class.java)
            intent.putExtra("rootPath", filter)
            intent.putExtra("isReturnIntent", returnIntentMode)
            launchForResult(intent) { result ->
                // In GET_CONTENT mode, hand the picked file back to the caller
                if (returnIntentMode) {
                    // Other result codes are ignored, so this activity stays open and nothing is
                    // returned to the caller.
                    if (result.resultCode == 1122) {
                        val fileName = result.data?.getStringExtra("file") ?: ""
                        FileActivityHelper.returnFileUri(this, File(fileName))
                    }
                }
            }
        }
    }

    /**
     * Shown both after a denied runtime request and after the all-files-access screen returns
     * without access.
     */
    private fun showPermissionToast(): Toast {
        return ActivityUtils.showToast(
            this, R.string.app_will_not_be_able_to_work_without_this_permission
        )
    }

    /**
     * An already-upgraded user gets a message dialog instead of a second purchase flow.
     */
    private fun startUpgradePurchase() {
        if (!ActivityUtils.isUpgraded(this)) {
            iapLocalHelper.launchPurchase()
        } else {
            val message = getString(R.string.message)
            val desc = getString(R.string.you_have_already_purchased)
            ActivityUtils.showMessageDialog(this, message, desc)
        }
    }

    /** Returns true when a permission request or dialog was started instead of continuing. */
    private fun checkStoragePermissions(): Boolean {
        // On Android 11 and higher, access means all-files access as reported by
        // isExternalStorageManager. Below that, it means the read and write runtime permissions.
        if (ActivityUtils.isAndroid11OrHigher(this)) {
            val hasAccess = Environment.isExternalStorageManager()
            if (!hasAccess) {
                val permHeading = getString(R.string.please_allow_access_to_all_files_to_lock_and_unlock_your_files)
                val permBody = "${getString(R.string.app_name)} ${getString(R.string.app_will_not_be_able_to_work_without_this_permission)}"
                val permTitle = getString(R.string.app_name)
                val activity = this
                // The dialog's callback sends the user to the access request. When that returns,
                // access is checked again: a success rescans media and a failure shows the toast.
                // The caller has already received true, so its action does not run even if access
                // is granted.
                InfoDialog(this, R.drawable.app_icon, permTitle, permHeading, permBody) {
                    requestAllFilesAccess(activity) {
                        val hasAccess = Environment.isExternalStorageManager()
                        if (!hasAccess) showPermissionToast()
                        else MediaRepository.scanMedia(activity)
                    }
                }
                return true
            }
        } else if (ActivityUtils.isBelowAndroid11(this)) {
            val needsRead =
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
            val needsWrite =
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
            Logger.log("needsRead :: $needsRead, $needsWrite")
            // If either permission is missing, both are requested together under code 2909, and
            // onRequestPermissionsResult handles the answer.
            if (needsRead || needsWrite) {
                ActivityCompat.requestPermissions(
                    this, arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
                    ), 2909
                )
                return true
            }
        }

        // Reached when access is already in place, or when neither version branch matched, so the
        // caller may proceed.
        return false
    }

    /**
     * The counter rises by one on each onCreate until it reaches 5, then the prompt shows instead.
     * "Not now" resets it to 1, so the prompt returns on the fifth onCreate after that. Dismissing
     * it any other way leaves the value at 5, so it shows on every launch until setRatingDone(true).
     */
    private fun showRatingPromptIfNeeded() {
        if (!isRatingDone(this)) {
            if (getRatingLaunchCount(this) == 5) {
                AlertDialog.Builder(this).setMessage(getString(R.string.rating_string))
                    .setPositiveButton(getString(R.string.yes)) { dialog, which -> onRatePositiveClick(dialog, which) }
                    .setNegativeButton(getString(R.string.not_now)) { dialog, which -> onRateNegativeClick(dialog, which) }.show()
            } else {
                // Launches that start a permission flow never reach this point, so they do not
                // advance the counter.
                setRatingLaunchCount(this, getRatingLaunchCount(this) + 1)
            }
        }
    }

    private fun onRatePositiveClick(dialog: DialogInterface?, id: Int) {
        AppUtils.rateApp(this)
        // Once this is set, the prompt never shows again. The menu's rate action sets it the same
        // way.
        setRatingDone(this, true)
    }

    private fun onRateNegativeClick(dialog: DialogInterface?, id: Int) {
        setRatingLaunchCount(this, 1)
    }

    private fun onPhoneMemoryClick(view: View) {
        openFileViewer("phone_memory")
    }

    private fun onSdCardClick(view: View) {
        openFileViewer("sdcard")
    }

    private fun onPhotosClick(view: View) {
        openFileViewer("photos")
    }

    private fun onMusicsClick(view: View) {
        openFileViewer("musics")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = StorageActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.myAwesomeToolbar)
        supportActionBar?.title = getString(R.string.app_name)

        // Runs on every onCreate, whatever the permission state. Both permission flows scan again
        // once access is granted.
        MediaRepository.scanMedia(this)
        iapLocalHelper = IapLocalHelper(this) {
            InterstitialAdManager.showNativeAd(this, binding.adContainer, -1)
        }

        // In picker mode thirdDivisionContainer is hidden, and every file viewer opened from here
        // is told to return its pick.
        if (Intent.ACTION_GET_CONTENT == this.intent.action) {
            returnIntentMode = true
            binding.thirdDivisionContainer.visibility = View.GONE
        }

        binding.phoneMemoryRelativeContainer.setOnClickListener { view -> onPhoneMemoryClick(view) }
        binding.sdMemoryRelativeContainer.setOnClickListener { view -> onSdCardClick(view) }
        binding.categoryPhotoBut.setOnClickListener { view -> onPhotosClick(view) }
        binding.categoryMusicBut.setOnClickListener { view -> onMusicsClick(view) }
        binding.categoryVideosBut.setOnClickListener { view -> onVideosClick(view) }
        binding.categoryDocsBut.setOnClickListener { view -> onDocsClick(view) }
        binding.butDownload.setOnClickListener { view -> onDownloadsClick(view) }
        binding.butFavorite.setOnClickListener { view -> onFavoritesClick(view) }
        binding.butRecentlyAdded.setOnClickListener { view -> onRecentlyAddedClick(view) }
        binding.butJunkCleaner.setOnClickListener { view -> onAdvancedCleanClick(view) }

        // The rating prompt appears only when no permission request or dialog was started, so the
        // two never stack on one launch.
        if (!checkStoragePermissions()) {
            showRatingPromptIfNeeded()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.storage_activity_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_search -> {
                ActivityUtils.openActivity(this, SearchActivity::class.java)
            }

            R.id.action_settings -> {
                ActivityUtils.openActivity(this, SettingsActivity::class.java)
            }

            R.id.action_upgrade -> {
                startUpgradePurchase()
            }

            R.id.action_rate_us -> {
                // Rating from the menu also marks rating as done, which stops the launch-count
                // prompt for good.
                AppUtils.rateApp(this)
                setRatingDone(this, true)
            }

            R.id.action_share_us -> {
                val description = getString(R.string.share_app_description)
                AppUtils.shareApp(this, description)
            }
        }
        // Every item, handled or not, falls through to the superclass result.
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 2909) {
            // Only grantResults[0] is checked, and the request order puts WRITE_EXTERNAL_STORAGE
            // first, so this reflects the write permission. An empty array, as from a cancelled
            // request, counts as denied.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                MediaRepository.scanMedia(this)
                Logger.log("Permission Granted")
                // permission allowed
            } else {
                // permission denied
                Logger.log("Permission Denied")
                showPermissionToast()

            }
        }
    }

    override fun onStart() {
        super.onStart()

        // Fills in used / total space for the SD card and the phone memory
        lifecycleScope.launch(Dispatchers.Main) {
            // Because this runs on each onStart, the figures refresh when the user comes back from
            // another screen. The access check itself runs on the IO dispatcher.
            val hasAccess = withContext(Dispatchers.IO) { MediaRepository.hasStorageAccess(this@StorageActivity) }
            if (!hasAccess) {
                // Without storage access the SD card tile is hidden, and its click handler cannot
                // be reached.
                binding.sdMemoryRelativeContainer.visibility = View.GONE
            } else {
                binding.sdMemoryRelativeContainer.visibility = View.VISIBLE
                // Used space is total minus available. For example, a total of 64 GB with 16 GB
                // available gives 48 GB used.
                val storageUsedSpace = withContext(Dispatchers.IO) {
                    val total = totalStorageSpace(this@StorageActivity)
                    val usable = availableStorageSpace(this@StorageActivity)
                    total - usable
                }
                binding.sdMemorySize.text = "${ActivityUtils.formatSize(this@StorageActivity, storageUsedSpace)} / ${
                    ActivityUtils.formatSize(
                        this@StorageActivity, totalStorageSpace(this@StorageActivity)
                    )
                }"
                // Continuing the example, 48 / 64 * 100 = 75, so the bar shows 75. toInt
                // truncates, so 33.9 becomes 33.
                binding.sdMemoryProgressbar.progress = (storageUsedSpace.toFloat() / totalStorageSpace(this@StorageActivity) * 100).toInt()
            }

            // Phone memory uses the same total-minus-available formula but runs on the main
            // thread, and it is filled whether or not storage access exists.
            val dataUsedSpace = totalDataSpace(this@StorageActivity) - availableDataSpace(this@StorageActivity)
            binding.phoneMemorySize.text = "${ActivityUtils.formatSize(this@StorageActivity, dataUsedSpace)} / ${
                ActivityUtils.formatSize(
                    this@StorageActivity, totalDataSpace(this@StorageActivity)
                )
            }"
            // If the total is zero and nothing is used, 0 / 0 gives NaN, which toInt turns into 0.
            binding.phoneMemoryProgressbar.progress =
                (dataUsedSpace.toFloat() / totalDataSpace(this@StorageActivity) * 100).toInt()
        }
    }
}
