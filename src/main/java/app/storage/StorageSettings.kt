package app.storage

import android.content.Context
import android.os.Environment
import java.io.File

/** The storage volumes the host has mounted. */
object StorageSettings {

    /**
     * Root paths of the mounted storage volumes: the phone's own shared storage first, then every
     * other volume (an SD card, a USB drive) that the host reports mounted. The other volumes are
     * found through this app's media folder on each of them ("<root>/Android/media/<package>").
     */
    fun getStoragePaths(context: Context): ArrayList<String> {
        val paths = ArrayList<String>()
        paths.add(Environment.getExternalStorageDirectory().absolutePath)
        @Suppress("DEPRECATION")
        for (mediaDir in context.externalMediaDirs) {
            // A volume that is not available gives a null entry.
            if (mediaDir == null) continue
            val root = mediaDir.absolutePath.substringBefore("/Android/")
            if (root !in paths && Environment.getExternalStorageState(File(root)) == Environment.MEDIA_MOUNTED) {
                paths.add(root)
            }
        }
        return paths
    }

    /** True when a volume besides the phone's own storage is mounted. */
    fun isMounted(context: Context): Boolean = getStoragePaths(context).size > 1
}
