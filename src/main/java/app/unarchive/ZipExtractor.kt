/*
 * Unzips an archive into a folder inside the target directory named after the archive without its
 * extension, starting as soon as the object is built. A lifecycle-scoped coroutine shows the
 * dialog on the main thread, runs extractZip on the IO dispatcher, and then sets the done handler
 * that refreshes the activity's file list. extractZip streams entries in order and asks
 * resolveZipEntry for each destination, which throws for any entry outside the output folder.
 */
package app.unarchive

import androidx.lifecycle.lifecycleScope
import kk.filemanager.activity.FileViewerActivity
import app.dialog.ProgressDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

class ZipExtractor(private val activity: FileViewerActivity, private val filename: String, private val target: String) {
    private val dialog = ProgressDialog(activity)
    init {
        startExtraction()
    }


    private fun startExtraction() {
        activity.lifecycleScope.launch(Dispatchers.Main) {
            // Show progress dialog
            dialog.setMessage("Un-Zipping files\nPlease wait..")
            dialog.show()
            withContext(Dispatchers.IO) {
                // For "photos.zip" and target "/sdcard/x", output goes to /sdcard/x/photos. Any
                // exception, including the one from resolveZipEntry, is printed here and ends the
                // remaining extraction, while files already written stay.
                try { extractZip(filename, File("${target}/${File(filename).nameWithoutExtension}")) } catch (
                    e: Exception
                ) {
                    e.printStackTrace()
                }}
            dialog.setOnDone { activity.refreshFileList(true,true,true) }
        }
    }
    private fun extractZip(inputFile: String, outputDir: File) {
        val zipInputStream = ZipInputStream(FileInputStream(inputFile))
        // use closes the archive on an error too.
        zipInputStream.use {
            var entry = zipInputStream.nextEntry
            while (entry != null) {
                // Resolved before the type check, so directory and file entries both pass the same
                // containment test.
                val entryFile = resolveZipEntry(outputDir, entry)
                if (entry.isDirectory) {
                    // If the entry is a directory, create it in the output directory
                    entryFile.mkdirs()
                } else {
                    // If the entry is a file, create it in the output directory
                    val parentDir = entryFile.parentFile
                    if (parentDir != null) {
                        parentDir.mkdirs()
                    }
                    // copyTo stops at the end of the current entry, because ZipInputStream reports
                    // end of stream at each entry boundary.
                    FileOutputStream(entryFile).use { outputStream ->
                        zipInputStream.copyTo(outputStream)
                    }
                }
                entry = zipInputStream.nextEntry
            }
            zipInputStream.closeEntry()
        }
    }

    /**
     * Canonical paths resolve ".." and links before the prefix test. The added separator makes the
     * output directory itself, or a sibling such as /out2 for /out, fail as well.
     */
    fun resolveZipEntry(destinationDir: File, zipEntry: ZipEntry): File {
        val destFile = File(destinationDir, zipEntry.name)
        val destDirPath = destinationDir.canonicalPath
        val destFilePath = destFile.canonicalPath

        if (!destFilePath.startsWith(destDirPath + File.separator)) {
            throw IOException("Entry is outside of the target dir: ${zipEntry.name}")
        }

        return destFile
    }
}
