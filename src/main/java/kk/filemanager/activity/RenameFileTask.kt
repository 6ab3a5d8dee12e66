/*
 * Renames the first selected item. On success it shows a toast, reloads the list and passes both
 * the old path and the new path to ActivityUtils.updateFileList; on failure it only shows a toast.
 */
package kk.filemanager.activity

import app.common.ActivityUtils
import app.ads.FileOperations
import com.sylelix.filemanager.R
import app.util.FileTypeChecker

class RenameFileTask(private val activity: FileViewerActivity, private val newName: String) {
    suspend fun runSuspend() {
        val isRenamed = FileOperations.renameFile(activity.selectedItems[0].fullPath, newName)
        if (isRenamed) {

            ActivityUtils.showToast(activity, String.format(activity.getString(R.string.was_renamed_to), activity.selectedItems[0].name, newName))
            activity.refreshFileList(true,true, true)

            ActivityUtils.updateFileList(activity, listOf(activity.selectedItems[0].fullPath))
            // The parent of the old path plus the trimmed name gives the new path, e.g. parent
            // /sdcard and newName " b.txt " give /sdcard/b.txt.
            val newPath =
                FileTypeChecker.getParentPath(activity.selectedItems[0].fullPath) + "/" + newName.trim()
            ActivityUtils.updateFileList(activity, listOf(newPath))
        } else {
            ActivityUtils.showToast(activity, String.format(activity.getString(R.string.was_not_renamed), activity.selectedItems[0].name))
        }
    }

}
