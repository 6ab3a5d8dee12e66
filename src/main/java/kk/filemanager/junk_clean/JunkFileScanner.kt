package kk.filemanager.junk_clean

import android.os.Environment
import android.webkit.MimeTypeMap
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.files2.CleanType
import app.files2.ListviewItemsChild
import app.storage.FileUtilsKt.getFolderSize
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Walks the external storage off the main thread as soon as it is made. onScanStart and
 * onScanFinish come on the main thread, onProgress (one per top-level entry) on the worker.
 */
class JunkFileScanner(owner: LifecycleOwner, private val listener: ScanListener) {
    interface ScanListener {
        fun onScanStart()
        fun onProgress(progress: Int, max: Int, currentFile: String)
        fun onScanFinish()
    }

    private val cacheFolders = ArrayList<ListviewItemsChild>()
    private val thumbnailCaches = ArrayList<ListviewItemsChild>()
    private val emptyFolders = ArrayList<ListviewItemsChild>()
    private val tempFiles = ArrayList<ListviewItemsChild>()
    private val apkFiles = ArrayList<ListviewItemsChild>()
    private val mediaFiles = ArrayList<ListviewItemsChild>()
    private val otherFiles = ArrayList<ListviewItemsChild>()

    init {
        owner.lifecycleScope.launch {
            listener.onScanStart()
            withContext(Dispatchers.IO) {
                val entries = Environment.getExternalStorageDirectory().listFiles() ?: arrayOf()
                entries.forEachIndexed { index, file ->
                    scan(file)
                    listener.onProgress(index + 1, entries.size, file.absolutePath)
                }
            }
            listener.onScanFinish()
        }
    }

    // A folder named "cache" (an app's cache) or ".thumbnails" with content is taken whole and not
    // entered; a folder with nothing in it is an empty folder. Each file falls in one kind at most.
    private fun scan(file: File) {
        if (file.isDirectory) {
            val children = file.listFiles() ?: return
            when {
                children.isEmpty() -> add(emptyFolders, file, 0, CleanType.EMPTY_FOLDER)
                file.name == "cache" -> add(cacheFolders, file, getFolderSize(file), CleanType.UNKNOWN_CACHE)
                file.name == ".thumbnails" -> add(thumbnailCaches, file, getFolderSize(file), CleanType.THUMBNAIL_CACHE)
                else -> children.forEach { scan(it) }
            }
            return
        }
        val extension = file.extension.lowercase()
        val size = file.length()
        when {
            extension == "tmp" || extension == "temp" -> add(tempFiles, file, size, CleanType.TEMPORARY_FILES)
            extension == "apk" -> add(apkFiles, file, size, CleanType.APK_FILES)
            size > TEN_MB && isMedia(extension) -> add(mediaFiles, file, size, CleanType.MEDIA_FILES_MORE_10MB)
            size > TEN_MB -> add(otherFiles, file, size, CleanType.OTHER_FILES_MORE_10MB)
        }
    }

    private fun isMedia(extension: String): Boolean {
        val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: return false
        return mime.startsWith("image/") || mime.startsWith("audio/") || mime.startsWith("video/")
    }

    private fun add(list: ArrayList<ListviewItemsChild>, file: File, size: Long, type: CleanType) {
        synchronized(this) {
            list.add(ListviewItemsChild(file.name, size, file.absolutePath, false, type))
        }
    }

    // Each getter hands out a copy, so the screen can read while the walk still adds.
    private fun copy(list: ArrayList<ListviewItemsChild>): ArrayList<ListviewItemsChild> =
        synchronized(this) { ArrayList(list) }

    fun getCacheFolders() = copy(cacheFolders)

    fun getThumbnailCaches() = copy(thumbnailCaches)

    fun getEmptyFolders() = copy(emptyFolders)

    fun getTempFiles() = copy(tempFiles)

    fun getApkFiles() = copy(apkFiles)

    fun getMediaFilesOver10mb() = copy(mediaFiles)

    fun getOtherFilesOver10mb() = copy(otherFiles)

    companion object {
        private const val TEN_MB = 10L * 1024 * 1024
    }
}
