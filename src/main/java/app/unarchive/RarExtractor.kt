/*
 * Extracts a RAR archive into a target directory as soon as the object is constructed. A
 * lifecycle-scoped coroutine shows a progress dialog on the main thread, runs extractArchive on
 * the IO dispatcher, and then sets a done handler that refreshes the activity's file list.
 * extractArchive reads the headers in order. It sends directory headers to ensureDirectoryEntry
 * and file headers to resolveEntryFile. Both split backslash-separated names and create each level
 * only after isInsideDir confirms its canonical path stays under the output directory. An
 * encrypted archive stops the run; encrypted entries, escaping entries and entries that fail to
 * extract are skipped one by one.
 */
package app.unarchive

import androidx.lifecycle.lifecycleScope
import com.github.junrar.Archive
import com.github.junrar.rarfile.FileHeader
import kk.filemanager.activity.FileViewerActivity
import app.dialog.ProgressDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class RarExtractor(private val activity: FileViewerActivity, private val filename: String, private val target: String) {

    init {
        startExtraction()
    }

    /**
     * Creates the directory for a directory header, using the Unicode name fileNameW when the
     * header is Unicode and fileNameString otherwise; a directory that already exists, or one
     * whose canonical path leaves the output directory, is left alone.
     */
    private fun ensureDirectoryEntry(header: FileHeader, file: File) {
        if (header.isDirectory && header.isUnicode) {
            val dirEntry = File(file, header.fileNameW)
            if (!isInsideDir(file, dirEntry)) return
            if (!dirEntry.exists()) {
                makeDirectories(file, header.fileNameW)

            }
        } else if (header.isDirectory && !header.isUnicode) {
            val dirEntry = File(file, header.fileNameString)
            if (!isInsideDir(file, dirEntry)) return
            if (!dirEntry.exists()) {
                makeDirectories(file, header.fileNameString)
            }
        }
    }
    /**
     * Returns the File a file entry is written to, creating parent directories and an empty file
     * if it does not exist yet. Null means the name escapes the output directory; if creation
     * throws IOException, the exception is printed and the already checked File(file, fileEntry)
     * is still returned.
     */
    private fun resolveEntryFile(header: FileHeader, file: File): File? {
        val fileEntry: String =
            if (header.isFileHeader && header.isUnicode) header.fileNameW
            else header.fileNameString
        var extractFile: File? = File(file, fileEntry)
        if (!isInsideDir(file, extractFile!!)) return null
        if (!extractFile.exists()) {
            try {
                extractFile = createFileEntry(file, fileEntry)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return extractFile
    }

    private fun extractArchive(rarFile: File, outputDir: File) {
        var archive: Archive


        try {
            archive = Archive(rarFile)
            // An encrypted archive is closed and abandoned before any header is read, so nothing
            // is written.
            if (archive.isEncrypted) {
                println("archive is encrypted cannot extreact")
                archive.close()
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        try {
            while (true) {
                // nextFileHeader returns null after the last entry, which ends the loop.
                val fileHeader: FileHeader = archive.nextFileHeader() ?: break
                if (fileHeader.isEncrypted) {
                    println("file is encrypted cannot extract: ${fileHeader.fileNameString}")
                    continue
                }
                println("extracting: ${fileHeader.fileNameString}")
                if (fileHeader.isDirectory) {
                    ensureDirectoryEntry(fileHeader, outputDir)
                } else {
                    val extractFile = resolveEntryFile(fileHeader, outputDir)
                    if (extractFile == null) {
                        println("skipping entry outside of target dir: ${fileHeader.fileNameString}")
                        continue
                    }
                    // FileOutputStream creates or truncates the file, and use closes it even when
                    // extractFile throws.
                    val fos = FileOutputStream(extractFile)
                    try {
                        fos.use {
                            archive.extractFile(fileHeader, it)
                        }
                    } catch (e: Exception) {
                        // One entry that fails to extract leaves the others to go on.
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Closes the archive whether the loop ends normally or through an exception.
            archive.close()
        }


    }

    /**
     * Makes each level in turn, so "a\b\c" creates /a, then /a/b, then /a/b/c under file; single
     * mkdir calls need the parent first, which this left-to-right order gives. Stops at the first
     * level that resolves outside file.
     */
    private fun makeDirectories(file: File, entryName: String) {
        var path = ""
        val segments = entryName.split("\\")
        for (segment in segments) {
            path += File.separator + segment
            val dir = File(file, path)
            if (!isInsideDir(file, dir)) return
            dir.mkdir()
        }
    }

    /**
     * Canonical paths resolve ".." segments and links, so /out/../x fails for base /out. The
     * appended separator keeps /out2 from matching /out, and the base itself counts as inside.
     */
    private fun isInsideDir(baseDir: File, candidate: File): Boolean {
        val basePath = baseDir.canonicalPath
        val candidatePath = candidate.canonicalPath
        return candidatePath == basePath || candidatePath.startsWith(basePath + File.separator)
    }
    /**
     * A one-segment name is returned without being created and is left for FileOutputStream to
     * create. Longer names get their parents made level by level and then an empty file, each step
     * checked against file; for example, "a\b.txt" makes /a and then creates /a/b.txt.
     */
    private fun createFileEntry(file: File, entryName: String): File? {
        var path = ""
        val segments = entryName.split("\\")
        if (segments.size == 1) {
            return File(file, entryName)
        }
        if (segments.size > 1) {
            for (segment in segments.dropLast(1)) {
                path += File.separator + segment
                val dir = File(file, path)
                if (!isInsideDir(file, dir)) return null
                dir.mkdir()
            }
            path += File.separator + segments.last()
            val newFile = File(file, path)
            if (!isInsideDir(file, newFile)) return null
            newFile.createNewFile()
            return newFile
        }
        return null
    }

    private fun startExtraction() {
        // The coroutine is cancelled along with the activity's lifecycle scope; the dialog runs on
        // Main while the blocking extraction runs on IO.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            // Show progress dialog
            val progressDialog = ProgressDialog(activity)
            progressDialog.setMessage("Un-rar files\nPlease wait..")
            progressDialog.show()
            withContext(Dispatchers.IO) { extractArchive(File(filename), File(target)) }
            // Reached only after withContext returns, that is, once extraction has finished or
            // given up.
            progressDialog.setOnDone { activity.refreshFileList(true,true,true) }
        }
    }
}
