package app.util

import android.util.Log

/**
 * The app's debug log: every line goes to android.util.Log under one tag.
 */
object Logger {
    private const val TAG = "FileManager"

    @JvmStatic
    fun log(message: String) {
        Log.d(TAG, message)
    }
}
