/*
 * Forwards each activity result, with the owning viewer activity, to StorageAccessActivity's
 * result handler.
 */
package kk.filemanager.activity

import androidx.activity.result.ActivityResult
import app.files.StorageAccessActivity

class ActivityResultCallback(private val activity: FileViewerActivity) {
    fun onResult(result: ActivityResult) {
        StorageAccessActivity.handleActivityResult(activity, result)
    }
}
