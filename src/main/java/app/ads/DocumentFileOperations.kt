package app.ads

import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.documentfile.provider.DocumentFile
import app.storage.StorageTestUtilsKt.getStorageTestExternalUri
import app.storage.StorageTestUtilsKt.getStorageTestRoot
import kk.filemanager.activity.MyApp
import java.io.File

/**
 * File work under the storage test root (the SD card), done through the document tree the user
 * granted for it (StorageTestUtilsKt.grantExternalUri). Paths are plain file paths under that root.
 * Each call answers false when it could not be done, for example while no tree is granted.
 */
object DocumentFileOperations {

    /**
     * The document at file's path, walking the granted tree one name at a time. With makeFolders,
     * a missing folder on the way is created; otherwise a missing part gives null.
     */
    private fun findDocument(context: Context, file: File, makeFolders: Boolean): DocumentFile? {
        var document = DocumentFile.fromTreeUri(context, Uri.parse(getStorageTestExternalUri(context))) ?: return null
        val relativePath = file.absolutePath.removePrefix(getStorageTestRoot(context))
        for (name in relativePath.split("/")) {
            if (name.isEmpty()) continue
            document = document.findFile(name)
                ?: (if (makeFolders) document.createDirectory(name) else null)
                ?: return null
        }
        return document
    }

    /**
     * Copies srcFile to destFile, whose folder must exist; an existing destFile is written over.
     * Progress goes to fileItem as in FileOperations' own copy.
     */
    fun copyFile(srcFile: File, destFile: File, fileItem: FileItem?): Boolean {
        return try {
            val context = MyApp.appContext()
            val folder = findDocument(context, destFile.parentFile ?: return false, false) ?: return false
            val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(destFile.extension.lowercase())
                ?: "application/octet-stream"
            val target = folder.findFile(destFile.name) ?: folder.createFile(mimeType, destFile.name) ?: return false
            val outputStream = context.contentResolver.openOutputStream(target.uri, "wt") ?: return false
            outputStream.use { outStream ->
                srcFile.inputStream().use { inputStream ->
                    val buffer = ByteArray(8192)
                    var bytesRead: Int
                    while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                        outStream.write(buffer, 0, bytesRead)
                        fileItem?.onFileProgress(srcFile.name, bytesRead.toLong())
                    }
                    fileItem?.onFileDone()
                }
            }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /** Makes the folder dir, with any missing folders above it under the root. */
    fun createDirectory(dir: File): Boolean {
        return try {
            findDocument(MyApp.appContext(), dir, true)?.isDirectory ?: false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /** Deletes the file or the folder with all it holds. */
    fun deleteFile(file: File): Boolean {
        return try {
            findDocument(MyApp.appContext(), file, false)?.delete() ?: false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /** Gives currentFile the name of newFile, which is in the same folder (a rename). */
    fun renameFile(currentFile: File, newFile: File): Boolean {
        return try {
            findDocument(MyApp.appContext(), currentFile, false)?.renameTo(newFile.name) ?: false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
