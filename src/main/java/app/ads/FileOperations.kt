/*
 * Copies, moves, deletes, renames and describes files and folders, sending each write either to
 * java.io or to DocumentFileOperations depending on whether the path starts with the storage test
 * root. copyPath and deletePath recurse through directory trees. movePath chains the two and
 * deletes the source only after the copy reports success. Byte copies report each chunk to the
 * optional FileItem through onFileProgress and each finished file through onFileDone, so one
 * FileItem can follow a whole tree. renameFile runs on the IO dispatcher, while the other methods
 * do their I/O on the calling thread.
 */
package app.ads

import app.common.ActivityUtils.formatSize
import app.storage.StorageTestUtilsKt.getStorageTestRoot
import app.storage.StorageTestUtilsKt.hasStorageTestRoot
import app.util.FileTypeChecker
import app.util.Logger
import kk.filemanager.activity.MyApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File

object FileOperations {

    // Helper function to copy a single file with progress
    private fun copyFile(srcFile: File, destFile: File, fileItem: FileItem?): Boolean {
        // The chunk size is 8192 bytes, and each onFileProgress call gets the byte count of one
        // read, not a running total.
        val buffer = ByteArray(8192)
        var bytesRead: Int
        val fileName = srcFile.name

        val outputStream: BufferedOutputStream
        try {
            // If the destination cannot be opened, the method returns false before the source is
            // read, so copyPath and movePath leave the source alone.
            outputStream = BufferedOutputStream(destFile.outputStream()) // Wrap FileOutputStream
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

        return try {
            // use closes the output stream even if reading or writing throws, and the inner use
            // does the same for the source.
            outputStream.use { outStream ->
                BufferedInputStream(srcFile.inputStream()).use { inputStream ->
                    while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                        outStream.write(buffer, 0, bytesRead)
                        fileItem?.onFileProgress(fileName, bytesRead.toLong())
                    }
                    // onFileDone fires once per file after the last chunk, even for an empty
                    // source that reported no progress.
                    fileItem?.onFileDone()
                    outStream.flush()
                }
            }
            true
        } catch (e: Exception) {
            // Any read or write failure is printed to stderr and reported as false.
            e.printStackTrace()
            false
        }
    }

    // Recursively clear folder contents
    fun clearFolder(folder: File) {
        // Only the folder's contents are removed and the folder itself stays. A non-directory or a
        // null listing does nothing, and no progress is reported.
        if (folder.isDirectory) {
            val children = folder.listFiles()
            children?.forEach { child ->
                deletePath(child.absolutePath, null)
            }
        }
    }

    // Copying file or directory
    fun copyPath(sourcePath: String, destPath: String, fileItem: FileItem?): Boolean {
        val fileSrc = File(sourcePath)
        val dest = File(destPath)

        when {
            // A file copied into a directory keeps its name, since the target is File(destPath,
            // name).
            fileSrc.isFile && dest.isDirectory -> {
                val fileName = FileTypeChecker.getFileName(sourcePath)
                val destFile = File(destPath, fileName)
                Logger.log("copy place reached")
                val context = MyApp.appContext()
                // Paths under the storage test root go through DocumentFileOperations; all others
                // use java.io. A failed byte copy fails the copy, so a move keeps its source.
                return if (hasStorageTestRoot(context) && destPath.startsWith(getStorageTestRoot(context))) {
                    DocumentFileOperations.copyFile(fileSrc, destFile, fileItem)
                } else {
                    copyFile(fileSrc, destFile, fileItem)
                }
            }

            fileSrc.isDirectory && dest.isDirectory -> {
                // The new directory is destPath plus the source's name, and the recursion below
                // uses it as the destination, so the tree is rebuilt level by level.
                val destDirPath = "$destPath/${FileTypeChecker.getFileName(sourcePath)}"
                val destDir = File(destDirPath)
                Logger.log("dir :: $destDirPath")
                val context = MyApp.appContext()
                if (hasStorageTestRoot(context) && destPath.startsWith(getStorageTestRoot(context))) {
                    // Under the storage test root, a failed directory creation stops the copy
                    // before any child is tried.
                    if (!DocumentFileOperations.createDirectory(destDir)) {
                        return false
                    }
                } else {
                    destDir.mkdir()
                }

                val children = fileSrc.listFiles()
                // Every child is tried; one that fails fails the whole copy.
                var allCopied = true
                children?.forEach { child ->
                    if (!copyPath(child.absolutePath, destDirPath, fileItem)) allCopied = false
                }
                if (!allCopied) return false
            }

            else -> {
                // Any other pairing, such as a missing source or a destination that is not a
                // directory, copies nothing, and the result only says whether dest can be written.
                if (!dest.canWrite()) {
                    return false
                }
            }
        }

        return true
    }

    // Ensure directories exist
    fun createDirectories(filePath: String) {
        // Errors are printed and swallowed, and the method returns nothing either way.
        try {
            val context = MyApp.appContext()
            if (hasStorageTestRoot(context) && filePath.startsWith(getStorageTestRoot(context))) {
                DocumentFileOperations.createDirectory(File(filePath))
            } else {
                // mkdirs also creates any missing parent directories.
                File(filePath).mkdirs()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Delete a file or directory
    fun deletePath(path: String, fileItem: FileItem?): Boolean {
        val file = File(path)

        val context = MyApp.appContext()
        // Under the storage test root, onFileDone fires before the delete, whatever it returns.
        if (hasStorageTestRoot(context) && path.startsWith(getStorageTestRoot(context))) {
            fileItem?.onFileDone()
            return DocumentFileOperations.deleteFile(file)
        }

        // For a plain file, onFileDone fires after the delete attempt whether or not it succeeded.
        if (file.exists() && file.isFile) {
            val deleted = file.delete()
            fileItem?.onFileDone()
            return deleted
        } else if (file.exists() && file.isDirectory && file.canRead()) {
            val children = file.listFiles()
            // Child files are deleted directly and each fires onFileDone, while subdirectories
            // recurse with the same FileItem. Neither result is checked.
            if (children != null && children.isNotEmpty()) {
                children.forEach { child ->
                    when {
                        child.isDirectory -> deletePath(child.absolutePath, fileItem)
                        child.isFile -> {
                            child.delete()
                            fileItem?.onFileDone()
                        }
                    }
                }
            } else if (children != null) {
                // An empty directory is deleted at once. A null listing falls through to the
                // exists check below.
                return file.delete()
            }

            // After clearing, the directory itself is deleted. If any child survived, this delete
            // fails and false is returned.
            if (file.exists()) {
                val deleted = file.delete()
                return deleted
            }
        }
        // Reached for a missing path or an unreadable directory.
        return false
    }

    // Move file (or directory) to another location
    fun movePath(sourceFile: String, destinationFolder: String, fileItem: FileItem?): Boolean {
        return if (copyPath(sourceFile, destinationFolder, fileItem)) {
            // Passing null keeps the delete from firing onFileDone again for files whose copy
            // already reported it. The delete result is ignored, so the move still returns true.
            deletePath(sourceFile, null)  // Delete after copying
            true
        } else {
            false
        }
    }

    // Get folder summary
    fun getFolderSummary(folder: File): String {
        if (folder.isDirectory) {
            // A null listing counts as no entries, and only direct entries are counted.
            val files = folder.listFiles()
            var dirCount = 0
            var fileCount = 0

            files?.forEach { file ->
                if (file.isDirectory) dirCount++ else fileCount++
            }

            // The plural form is used only above one, so 0 subfolders and 3 files give "0 folder,
            // 3 files".
            val dirText = if (dirCount > 1) "$dirCount folders" else "$dirCount folder"
            val fileText = if (fileCount > 1) "$fileCount files" else "$fileCount file"

            return "$dirText, $fileText"
        }
        return ""  // Empty string if not a directory
    }

    // Describes a file's formatted size or a folder's item count
    fun getSizeDescription(file: File, length: Long): String {
        try {
            // The size shown comes from the length argument, not from file.length(), and a hidden
            // file gets a "(hidden) | " prefix.
            if (file.isFile) {
                return if (file.isHidden) {
                    "(hidden) | " + formatSize(MyApp.appContext(), length)
                } else {
                    formatSize(MyApp.appContext(), length)
                }
            } else {
                // For a directory, count its entries
                val files = file.list()
                // A directory that cannot be listed gives the empty string. Otherwise a hidden one
                // with 4 entries reads "(hidden) | 4 items".
                if (files != null) {
                    val fileCount = files.size
                    val prefix = if (file.isHidden) "(hidden) | " else ""
                    return "$prefix$fileCount items"
                }
            }
        } catch (e: Exception) {
            // Any exception thrown while checking the file gives "unknown".
            return "unknown"
        }
        return ""
    }

    // Renames a file or folder within its parent directory, on the IO dispatcher
    suspend fun renameFile(sourcePath: String, newName: String): Boolean = withContext(Dispatchers.IO) {
        val currentFile = File(sourcePath)
        val parentDir = FileTypeChecker.getParentPath(sourcePath)  // Get the parent directory
        // Surrounding whitespace is trimmed, so the name " b.txt " becomes parentDir + "/b.txt".
        val newFile = File(parentDir+"/"+newName.trim())  // New file/folder in the same directory

        val context = MyApp.appContext()
        if (hasStorageTestRoot(context) && sourcePath.startsWith(getStorageTestRoot(context))) {
            // The Boolean from whichever branch runs is the last expression, so it becomes the
            // suspend function's result.
            DocumentFileOperations.renameFile(currentFile, newFile)
        } else {
            currentFile.renameTo(newFile)
        }
    }

}
