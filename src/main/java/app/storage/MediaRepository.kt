package app.storage

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import androidx.activity.result.ActivityResult
import app.common.ActivityUtils
import app.common.BaseActivity
import app.storage.StorageTestUtilsKt.getStorageTestRoot
import app.storage.StorageTestUtilsKt.setStorageTestRoot
import java.io.File

/** Where the phone memory and the SD card are, and access to them. */
object MediaRepository {

    /** Root of the phone's own shared storage. */
    fun getPhoneMemoryPath(context: Context): String = Environment.getExternalStorageDirectory().absolutePath

    /**
     * Root of the SD card: the first mounted volume besides the phone's own storage, or "" when
     * there is none. The root found is recorded as the storage test root, under which files are
     * handled through the SD card's document tree (see StorageAccessActivity).
     */
    fun getSDCardPath(context: Context): String {
        val paths = StorageSettings.getStoragePaths(context)
        if (paths.size < 2) {
            return ""
        }
        val root = paths[1]
        if (getStorageTestRoot(context) != root) {
            setStorageTestRoot(context, root)
        }
        return root
    }

    /** True when an SD card is there and its files can be read. */
    fun hasStorageAccess(context: Context): Boolean {
        val sdCardPath = getSDCardPath(context)
        return sdCardPath.isNotEmpty() && File(sdCardPath).canRead()
    }

    /** The storage places the app shows: the phone memory, then the SD card when there is one. */
    fun getFilePaths(context: Context): List<String> =
        listOf(getPhoneMemoryPath(context), getSDCardPath(context)).filter { it.isNotEmpty() }

    /** Has the system's media scanner look at every storage root again. */
    fun scanMedia(context: Context) {
        ActivityUtils.updateFileList(context, StorageSettings.getStoragePaths(context))
    }

    /**
     * Opens the host's document-tree picker so the user can grant the SD card's tree; initialUri,
     * when given, is where the picker starts. The picker's answer goes to callback.
     */
    fun requestSdcardPermission(activity: BaseActivity, initialUri: Uri?, callback: (ActivityResult) -> Unit) {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
        if (initialUri != null) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, initialUri)
        }
        activity.launchForResult(intent, callback)
    }

    /** Opens the document-tree picker again, at its own start, after a wrong or cancelled pick. */
    fun requestTreeAccess(activity: BaseActivity, callback: (ActivityResult) -> Unit) {
        requestSdcardPermission(activity, null, callback)
    }
}
