/*
 * Copies the selected files and folders into the target directory on an IO thread while a progress
 * dialog shows files and percent done. Construction starts the work: every selection is first
 * scanned to total the file count and byte size, then each path goes to FileOperations.copyPath
 * with this object as its FileItem callback. The callbacks add to the shared counters that the
 * dialog message reads.
 */
package app.unarchive

import app.common.ActivityUtils
import androidx.lifecycle.lifecycleScope
import app.ads.FileItem
import app.ads.FileOperations
import app.files2.FileBean
import kk.filemanager.activity.FileViewerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.util.FileTypeChecker
import app.util.Logger
import app.dialog.ProgressDialog
import java.io.File

class CopyTask(private val activity: FileViewerActivity, private val selectedBeans: ArrayList<FileBean>, private val target: String) : FileItem {
    private val progressDialog = ProgressDialog(activity)
    private var fileCount = 0
    private var totalBytes = 0L
    private var copiedBytes = 0L
    private var copiedFiles = 0
    private var updateCounter = 0
    private fun updateProgress(progress: Int) {
        progressDialog.setMessage("$copiedFiles of $fileCount Copied\n\n$progress% finished.")
    }

    /**
     * Counts one file and adds its length for each regular file under path, recursing into
     * folders. A path that is a plain file, or does not exist, counts as one file of its
     * File.length() size, which is 0 for a missing path.
     */
    private fun scanDirectory(path: String) {
        val dir = File(path)
        if (dir.exists() && dir.isDirectory) {
            dir.listFiles()?.forEach { file ->
                if (file.isDirectory) {
                    scanDirectory(file.absolutePath)
                } else {
                    addFileSize(file.length())
                }
            }
        } else {
            addFileSize(dir.length())
        }
    }

    private fun startCopying() {
        activity.lifecycleScope.launch(Dispatchers.Main) {
            progressDialog.show()
            withContext(Dispatchers.IO) {
                // The totals are gathered before any copy starts, so onFileProgress already has
                // its divisor when it runs.
                selectedBeans.forEach { scanDirectory(it.fullPath) }
                val scanList = ArrayList<String>()
                selectedBeans.forEach {
                    delay(50)
                    FileOperations.copyPath(it.fullPath, target, this@CopyTask)
                    // Records the destination path (target plus the source's file name) so the
                    // copies can be passed to updateFileList.
                    scanList.add(target + "/" + FileTypeChecker.getFileName(it.fullPath))
                }

                Logger.log("scanList: "+scanList.joinToString())
                ActivityUtils.updateFileList(activity, scanList)
            }
            progressDialog.setOnDone {
                activity.refreshFileList(true, true, true)
            }
        }
    }

    private fun addFileSize(size: Long) {
        fileCount++
        totalBytes += size
    }

    override fun onFileDone() {
        copiedFiles++
    }

    override fun onFileProgress(filename: String, bytesCopied: Long) {
        // Each reported amount is added to the running sum, so bytesCopied is treated as an
        // increment; for example, 512 bytes copied of 2048 in total gives 25%.
        copiedBytes += bytesCopied
        val progress = copiedBytes
        // refresh the dialog only on every 16th progress call
        if (updateCounter > 15) updateCounter = 0
        // With the wrap above, calls 1, 17, 33 and so on refresh the message. The update is posted
        // to the UI thread because copying runs on an IO thread.
        if (updateCounter == 0) {
            val fractionProgress = (progress.toFloat() * 100 / totalBytes).toInt()
            activity.runOnUiThread { updateProgress(fractionProgress) }
        }
        updateCounter++
    }

    /**
     * Runs after the property initializers, so the dialog and counters exist before copying
     * begins.
     */
    init {
        startCopying()
    }
}
