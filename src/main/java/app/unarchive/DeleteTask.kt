/*
 * Deletes the selected paths on an IO thread and shows in a dialog how many items are gone out of
 * the total. The total is summed with countItems before any deletion. FileOperations.deletePath
 * then gets this object as its callback, and each onFileDone raises the count shown in the dialog.
 */
package app.unarchive

import app.common.ActivityUtils
import androidx.lifecycle.lifecycleScope
import app.ads.FileItem
import app.ads.FileOperations
import app.files2.FileBean
import app.storage.FileUtilsKt.countItems
import kk.filemanager.activity.FileViewerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.util.Logger
import app.dialog.ProgressDialog
import java.io.File

class DeleteTask(private val activity: FileViewerActivity, private val selectedBeans: ArrayList<FileBean>) : FileItem {
    private val progressDialog = ProgressDialog(activity)
    private var totalCount = 0
    private var deletedCount = 0

    private fun updateProgress(progress: Int) {
        progressDialog.setMessage("$deletedCount of $totalCount deleted\n\n$progress% finished.")
    }

    override fun onFileDone() {
        deletedCount++
        val fractionProgress = (deletedCount.toFloat() / totalCount * 100).toInt()
        activity.runOnUiThread {
            updateProgress(fractionProgress)
        }
    }

    private fun startDeleting() {
        activity.lifecycleScope.launch(Dispatchers.Main) {
            progressDialog.show()

            withContext(Dispatchers.IO) {
                selectedBeans.forEach {
                    // Computed up front so every onFileDone call divides by the full total.
                    totalCount += countItems(File(it.fullPath))
                }
                val scanList = ArrayList<String>()
                selectedBeans.forEach {
                    delay(50)
                    FileOperations.deletePath(it.fullPath, this@DeleteTask)
                    // The original paths, now removed, are what updateFileList receives.
                    scanList.add(it.fullPath)
                }
                Logger.log("total size : "+scanList.size)
                ActivityUtils.updateFileList(activity, scanList)
            }

            progressDialog.setOnDone {
                activity.refreshFileList(true, true, true)
            }
        }
    }

    /**
     * Deletion progress is tracked per item only, so byte progress is ignored.
     */
    override fun onFileProgress(filename: String, bytesCopied: Long) {}

    /**
     * Placed last so the dialog and counters are set before deletion starts.
     */
    init {
        startDeleting()
    }
}
