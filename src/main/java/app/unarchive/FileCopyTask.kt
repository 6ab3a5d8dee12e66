/*
 * Moves every selected path into the target directory on an IO coroutine while a progress dialog
 * is shown, and passes itself to FileOperations.movePath as the FileItem listener. Creating the
 * object starts the work. It first walks all selected paths to count files and sum their sizes,
 * and only then moves them. The done and byte-progress callbacks update the shared counters that
 * the dialog message reads. After every move, both the destination and the source paths go to
 * ActivityUtils.updateFileList, and the dialog's done handler refreshes the activity's list.
 */
package app.unarchive

import androidx.lifecycle.lifecycleScope
import app.ads.FileItem
import app.ads.FileOperations
import app.files2.FileBean
import app.dialog.ProgressDialog
import app.common.ActivityUtils
import kk.filemanager.activity.FileViewerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.util.FileTypeChecker
import java.io.File

class FileCopyTask(private val activity:FileViewerActivity, private val selectedBeans: ArrayList<FileBean>, private val target: String):
    FileItem {
    /**
     * The counters start at zero and are only ever increased; fileCount and totalBytes are set
     * while counting, doneCount and copiedBytes while moving.
     */
    private var fileCount = 0
    private var totalBytes: Long = 0
    private var copiedBytes: Long = 0
    private var doneCount = 0
    private var updateCounter = 0
    private val progressDialog: ProgressDialog = ProgressDialog(activity)

    private fun updateProgress(progress: Int) {
        progressDialog.setMessage("$doneCount of $fileCount Moved" + "\n\n" + "$progress% finished.")
    }

    /**
     * This block must stay below the field declarations, because initializers run in declaration
     * order. Above them, counters touched during init would be reset to their initial values
     * afterwards.
     */
    init {
        startMoving()
    }

    /**
     * A path that is not an existing directory counts as one file of File.length(), which is 0 for
     * a missing path. An empty or unlistable directory adds nothing. Subdirectories are recursed,
     * so only leaf files are counted.
     */
    private fun countFilesIn(path: String) {
        val file = File(path)
        if (file.exists() && file.isDirectory) {
            val files = file.listFiles()
            if (files != null) {
                for (child in files) {
                    if (child.isDirectory) {
                        countFilesIn(child.absolutePath)
                    } else {
                        countFile(child.length())
                    }
                }
            }
        } else {
            countFile(file.length())
        }
    }

    private fun startMoving() {
        activity.lifecycleScope.launch(Dispatchers.Main) {
            progressDialog.show()
            withContext(Dispatchers.IO) {
                for (bean in selectedBeans) {
                    // All paths are counted before the first move, so totalBytes is complete
                    // before any percentage is computed.
                    countFilesIn(bean.fullPath)
                }
                val unarchivedFiles = ArrayList<String?>()
                for (bean in selectedBeans) {
                    FileOperations.movePath(bean.fullPath, target, this@FileCopyTask)
                    // The destination is the target directory plus the source's file name,
                    // recorded next to the source path so the list can update both locations.
                    unarchivedFiles.add("$target/" + FileTypeChecker.getFileName(bean.fullPath))
                    unarchivedFiles.add(bean.fullPath)
                }
                ActivityUtils.updateFileList(
                    activity,
                    unarchivedFiles
                )
            }
            // This is set only after the IO block returns, so the refresh is tied to completion of
            // all moves.
            progressDialog.setOnDone { activity.refreshFileList(true, true, true) }
        }
    }

    private fun countFile(size: Long) {
        fileCount++
        totalBytes += size
    }

    override fun onFileDone() {
        doneCount++
    }

    override fun onFileProgress(filename: String, bytes: Long) {
        copiedBytes += bytes
        // Refresh the dialog only on every 16th progress callback
        if (this.updateCounter > 15) {
            this.updateCounter = 0
        }
        if (this.updateCounter == 0) {
            // With 512 of 2048 bytes copied this gives 25.
            val progress = (copiedBytes.toFloat() * 100 / totalBytes).toInt()
            // Progress callbacks may arrive off the main thread, so the dialog is updated through
            // runOnUiThread.
            activity.runOnUiThread { updateProgress(progress) }
        }
        // The counter runs 0 to 15, and the next call resets it to 0. So the 1st, 17th, 33rd and
        // so on calls refresh the dialog.
        this.updateCounter++
    }
}
