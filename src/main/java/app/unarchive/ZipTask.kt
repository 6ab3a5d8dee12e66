/*
 * Packs one file or one folder tree into a .zip in the target directory, on an IO thread, behind a
 * dialog with a fixed wait message. A single file becomes one entry named after the file. A folder
 * is first flattened into a list of its regular files, and each file is stored under its path
 * relative to that folder. If reading or writing fails, the partial archive is deleted and the
 * error is only printed. Either way the dialog's done handler then refreshes the file list.
 */
package app.unarchive

import androidx.lifecycle.lifecycleScope
import kk.filemanager.activity.FileViewerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.util.Logger
import app.dialog.ProgressDialog
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class ZipTask(private val activity: FileViewerActivity, private val filename: String, private val target: String) {
    /**
     * Adds every regular file below dir, at any depth, to files. Empty folders add nothing and so
     * produce no zip entries.
     */
    private fun collectFiles(dir: File, files: MutableList<String>) {
        dir.listFiles()?.forEach { file ->
            if (file.isFile) {
                files.add(file.absolutePath)
            } else {
                collectFiles(file, files)
            }
        }
    }

    private fun startZipping() {
        activity.lifecycleScope.launch(Dispatchers.Main) {
            val progressDialog = ProgressDialog(this@ZipTask.activity)
            progressDialog.setMessage("Zipping files\nPlease wait..")
            progressDialog.show()
            withContext(Dispatchers.IO) {
                val inputFile = File(filename)
                if (inputFile.isFile) {
                    // A file drops its extension, so notes.txt becomes target/notes.zip.
                    val outputPath = target + "/" + inputFile.nameWithoutExtension + ".zip"
                    zipFile(inputFile, outputPath)
                } else {
                    // A folder keeps its full name, so photos becomes target/photos.zip.
                    val outputPath = target + "/" + inputFile.name + ".zip"
                    zipDirectory(inputFile, outputPath)
                }
            }
            progressDialog.setOnDone {
                activity.refreshFileList(true, true, true)
            }
        }
    }

    private fun zipDirectory(dir: File, zipFilePath: String) {
        try {
            val files = ArrayList<String>()
            collectFiles(dir, files)

            val fos = FileOutputStream(zipFilePath)
            val zos = ZipOutputStream(fos)

            try {
                for (filePath in files) {
                    Logger.log("Zipping ${filePath}" )
                    // Strips the folder prefix and its separator; for example, with dir /a/b the
                    // file /a/b/c/d.txt becomes the entry c/d.txt.
                    val entryName = filePath.substring(dir.absolutePath.length + 1)
                    val zipEntry = ZipEntry(entryName)
                    zos.putNextEntry(zipEntry)

                    val fis = FileInputStream(filePath)
                    fis.use { it.copyTo(zos) }
                    zos.closeEntry()
                }
                zos.close()
            } catch (e: IOException) {
                // A file that cannot be read or written leaves no truncated archive behind.
                fos.close()
                File(zipFilePath).delete()
                // Rethrown to the outer catch, which only prints it, so the coroutine still goes
                // on to the dialog's done step.
                throw e
            }
            fos.close()

        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun zipFile(file: File, zipFilePath: String) {
        try {
            val fos = FileOutputStream(zipFilePath)
            val zos = ZipOutputStream(fos)

            try {
                // The entry uses the bare file name, so the archive has no folder structure.
                val zipEntry = ZipEntry(file.name)
                zos.putNextEntry(zipEntry)

                val fis = FileInputStream(file)
                fis.use { it.copyTo(zos) }

                // Close the current entry
                zos.closeEntry()

                // Close the ZIP output stream
                zos.close()
            } catch (e: IOException) {
                // A file that cannot be read or written leaves no truncated archive behind.
                fos.close()
                File(zipFilePath).delete()
                throw e
            }
            fos.close()

            Logger.log("${file.canonicalPath} is zipped to $zipFilePath")
        } catch (e: IOException) {
            // This also catches a failure to create the output stream, before any archive file
            // exists to clean up.
            e.printStackTrace()
        }
    }

    /**
     * Zipping starts as soon as the object is constructed; the caller makes no further call.
     */
    init {
        startZipping()
    }
}
