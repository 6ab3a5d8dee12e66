/*
 * Creates folderName inside the folder at the top of folderHierarchy on the IO dispatcher, then,
 * once that returns, shows a formatted toast and asks the activity to refresh its list.
 */
package kk.filemanager.activity

import app.common.ActivityUtils
import app.ads.FileOperations
import com.sylelix.filemanager.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CreateFolderTask(private val activity: FileViewerActivity, private val folderName: String) {
    suspend fun runSuspend() {
        withContext(Dispatchers.IO) { FileOperations.createDirectories(activity.folderHierarchy.peek() + "/" + folderName) }
        ActivityUtils.showToast(activity, String.format(activity.getString(R.string.folder_created), folderName))
        activity.refreshFileList(true, true, true)
    }
}
