/*
 * Extension functions on FileViewerActivity that refill activity.fileItems for one category view
 * and edit the list filter stored in preferences. reloadFiles hides the list, clears and
 * repopulates fileItems on the IO dispatcher according to viewType, then returns to the main
 * thread to sort, refresh, retitle and show either the list or the empty view. Photos, videos,
 * audio and documents come from MediaStore queries ordered newest first. Downloads come from a
 * recursive walk of each storage root's Download folder. The filter dialog works on three
 * preference flags in a fixed order: folders, empty folders, files. getFilterStates, the dialog
 * items and onFilterChecked's indices all rely on that order.
 */
package app.unarchive

import android.app.AlertDialog
import android.content.DialogInterface
import android.database.Cursor
import android.provider.MediaStore
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.files2.FileBean
import app.files2.FileCategory
import app.files2.PreferencesKt.isFilterEmptyFolders
import app.files2.PreferencesKt.isFilterFiles
import app.files2.PreferencesKt.isFilterFolders
import app.files2.PreferencesKt.setFilterEmptyFolders
import app.files2.PreferencesKt.setFilterFiles
import app.files2.PreferencesKt.setFilterFolders
import app.storage.StorageSettings
import com.sylelix.filemanager.R
import kk.filemanager.activity.FileViewerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.util.FileTypeChecker
import app.util.Logger
import java.io.File

fun FileViewerActivity.reloadFiles() {
    lifecycleScope.launch(Dispatchers.Main) {
        binding.recyclerView.isVisible = false
        binding.emptyView.isVisible = false
        binding.progressBar.isVisible = true
        withContext(Dispatchers.IO) {
            delay(200)
            fileItems.clear()
            // Any other viewType leaves fileItems empty after the clear, so the empty view is
            // shown.
            when (viewType) {
                FileCategory.PHOTOS -> queryImages(this@reloadFiles)
                FileCategory.VIDEOS -> queryVideos(this@reloadFiles)
                FileCategory.MUSICS -> queryAudio(this@reloadFiles)
                FileCategory.DOCS -> queryDocuments(this@reloadFiles)
                FileCategory.DOWNLOADS -> queryDownloads(this@reloadFiles)
                else -> {}
            }
        }
        // These steps run on the main thread after withContext returns, so they see the fully
        // filled list.
        sortFileList()
        refreshFileList(false, false, false)
        updateActionBarTitle()
        binding.recyclerView.isVisible = true
        binding.progressBar.isVisible = false
        binding.emptyView.isVisible = fileItems.isEmpty()
    }
}

/**
 * Each checkbox tap writes its preference at once. OK only checks that at least one flag is set
 * and refreshes the list. Dismissing the dialog another way keeps the changed flags but skips the
 * refresh.
 */
fun FileViewerActivity.filterDialog() {
    val items = arrayOf<CharSequence>(
        getString(R.string.folders),
        getString(R.string.empty_folders),
        getString(R.string.files)
    )

    val dialogBuilder = AlertDialog.Builder(this).apply {
        setTitle(this@filterDialog.getString(R.string.filter))
        // The checked states come from getFilterStates, whose order has to match the items array
        // above.
        setMultiChoiceItems(items, getFilterStates(this@filterDialog)) { dialog, which, isChecked ->
            onFilterChecked(this@filterDialog, dialog, which, isChecked)
        }
        setPositiveButton(this@filterDialog.getString(R.string.ok)) { dialog, _ ->
            onFilterConfirmed(this@filterDialog, dialog)
        }
    }

    dialogBuilder.create().show()
}

private fun onFilterChecked(
    activity: FileViewerActivity,
    dialog: DialogInterface,
    which: Int,
    isChecked: Boolean,
) {
    // Indices follow the items array order. Any other index changes nothing.
    when (which) {
        0 -> setFilterFolders(activity, isChecked)
        1 -> setFilterEmptyFolders(activity, isChecked)
        2 -> setFilterFiles(activity, isChecked)
    }
}

private fun onFilterConfirmed(activity: FileViewerActivity, dialog: DialogInterface) {
    val filterStates = getFilterStates(activity)
    // With nothing selected, fall back to showing everything
    if (filterStates.none { it }) {
        // For example, if the user unchecks folders, empty folders and files, all three flags are
        // set back to true before the refresh.
        setFilterFolders(activity, true)
        setFilterEmptyFolders(activity, true)
        setFilterFiles(activity, true)
    }
    activity.refreshFileList(true, true, true)
}

/**
 * The SQL selection drops image, audio and video rows. FileTypeChecker.isDocument then narrows the
 * rest. If an exception occurs while reading rows, the loop stops and the items already added are
 * kept.
 */
private fun queryDocuments(activity: FileViewerActivity) {
    val projection = arrayOf(MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.DATE_MODIFIED)
    val cursor = activity.contentResolver?.query(MediaStore.Files.getContentUri("external"), projection,
        MediaStore.Files.FileColumns.MEDIA_TYPE + " != " + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + " and " + MediaStore.Files.FileColumns.MEDIA_TYPE + " != " + MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO + " and " + MediaStore.Files.FileColumns.MEDIA_TYPE + " != " + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, null,
        MediaStore.Files.FileColumns.DATE_MODIFIED + " desc")
    cursor?.use {
        if (cursor.count > 0) {
            if (cursor.moveToFirst()) {
                try {
                    while (true) {
                        // A null DATA value becomes an empty string, and that row is skipped.
                        val filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)) ?: ""
                        if (filePath.isNotEmpty() && FileTypeChecker.isDocument(filePath)) {
                            val fileBean =
                                FileBean().apply {
                                    fullPath = filePath
                                    isFile = true
                                    name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME)) ?: ""
                                    // MediaStore gives DATE_MODIFIED in seconds since the epoch; the list shows milliseconds.
                                    modifiedDate = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED)) * 1000
                                    fileSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE))
                                }
                            activity.fileItems.add(fileBean)
                        }
                        // moveToNext returns false after the last row, which ends the loop.
                        if (!cursor.moveToNext()) {
                            break
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}

private fun queryDownloads(activity: FileViewerActivity) {
    // Only a direct child named exactly "Download" is scanned, with a case-sensitive match. A root
    // whose listing is null is skipped.
    StorageSettings.getStoragePaths(activity).forEach {
        val folders = File(it).listFiles()
        folders?.find { folder ->
            folder.name == "Download"
        }?.let { downloadFolder ->
            Logger.log("Download Path :: " + downloadFolder.absolutePath)
            scanFolder(activity, downloadFolder)
        }
    }

}

/**
 * Adds every regular file found at any depth as a flat list. Directories themselves are not added.
 * Each call catches its own exceptions, so a failure in one subtree does not stop the parent from
 * scanning its remaining children.
 */
private fun scanFolder(activity: FileViewerActivity, aFile: File) {
    try {
        if (aFile.isDirectory) {
            aFile.listFiles()?.forEach {
                scanFolder(activity, it)
            }
        } else if (aFile.isFile) {
            val fileBean =
                FileBean().apply {
                    this.isFile = aFile.isFile
                    this.name = aFile.name
                    this.fullPath = aFile.absolutePath
                    this.fileSize = File(this.fullPath).length()
                    this.modifiedDate = aFile.lastModified()
                }
            activity.fileItems.add(fileBean)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * With no selection, every image row is returned. The video and audio queries below work the same
 * way.
 */
private fun queryImages(activity: FileViewerActivity) {
    val projection = arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_MODIFIED)
    val cursor = activity.contentResolver?.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
        null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc")
    cursor?.use {
        addMediaItems(activity, cursor)
    }
}

private fun queryAudio(activity: FileViewerActivity) {
    val projection = arrayOf(MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATE_MODIFIED)
    val cursor = activity.contentResolver?.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
        null, null, MediaStore.Audio.Media.DATE_MODIFIED + " desc")
    cursor?.use {
        addMediaItems(activity, cursor)
    }
}

private fun queryVideos(activity: FileViewerActivity) {
    val projection = arrayOf(MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATE_MODIFIED)
    val cursor = activity.contentResolver?.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
        null, null, MediaStore.Video.Media.DATE_MODIFIED + " desc")
    cursor?.use {
        addMediaItems(activity, cursor)
    }
}

/**
 * Shared row reader for the image, video and audio queries. The Files column constants name the
 * same columns those projections request, so getColumnIndexOrThrow finds them. Rows without a path
 * are skipped. An exception ends the loop but keeps the items already added.
 */
private fun addMediaItems(activity: FileViewerActivity, cursor: Cursor) {
    if (cursor.count > 0) {
        if (cursor.moveToFirst()) {
            try {
                while (true) {
                    val filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)) ?: ""
                    if (filePath.isNotEmpty()) {
                        val fileBean =
                            FileBean().apply {
                                fullPath = filePath
                                isFile = true
                                name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME)) ?: ""
                                // The same seconds-to-milliseconds conversion used for documents:
                                // 1,000 seconds becomes 1,000,000 milliseconds.
                                modifiedDate = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED)) * 1000
                                fileSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE))
                            }
                        activity.fileItems.add(fileBean)
                    }
                    if (!cursor.moveToNext()) {
                        break
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}

/**
 * The returned order is folders, empty folders, files. It drives both the dialog checkboxes and
 * the all-unchecked test in onFilterConfirmed.
 */
private fun getFilterStates(activity: FileViewerActivity): BooleanArray {
    return booleanArrayOf(
        isFilterFolders(activity),
        isFilterEmptyFolders(activity),
        isFilterFiles(activity)
    )
}
