package kk.filemanager.activity

import androidx.activity.result.ActivityResult

/**
 * Forwards each activity result, unchanged, to the viewer's own handler.
 */
class ActivityResultCallback(private val activity: FileViewerActivity) {
    fun onResult(result: ActivityResult) {
        activity.handleActivityResult(result)
    }
}
