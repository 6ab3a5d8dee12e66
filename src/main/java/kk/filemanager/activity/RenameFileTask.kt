package kk.filemanager.activity

import common.ActivityUtils
import app.ads.FileOperations
import com.sylelix.filemanager.R
import util.FileTypeChecker

class RenameFileTask(fileViewerActivity: FileViewerActivity, private val newName: String) {
    private val activity: FileViewerActivity = fileViewerActivity
    suspend fun runSuspend() {
        // Only the first selected file is renamed; the name is passed untrimmed here.
        val isRenamed = FileOperations.renameFile(activity.selectedFiles[0].fullPath, newName)
        if (isRenamed) {

            ActivityUtils.showToast(activity, String.format(activity.getString(R.string.was_renamed_to), activity.selectedFiles[0].name, newName))
            activity.refreshFileList(true,true, true)

            // The current path is set to the old path first, then to the new one.
            ActivityUtils.setCurrentPath(activity, activity.selectedFiles[0].fullPath)
            // Parent of the old path plus the trimmed name, e.g. "/sdcard/a.txt" renamed " b.txt"
            // gives "/sdcard/b.txt".
            val newPath =
                FileTypeChecker.getParentPath(activity.selectedFiles[0].fullPath) + "/" + newName.trim()
            ActivityUtils.setCurrentPath(activity, newPath)
        } else {
            ActivityUtils.showToast(activity, String.format(activity.getString(R.string.was_not_renamed), activity.selectedFiles[0].name))
        }
    }

}
