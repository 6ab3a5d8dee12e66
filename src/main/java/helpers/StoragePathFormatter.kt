package helpers

import app.storage.MediaRepository
import com.sylelix.filemanager.R
import kk.filemanager.activity.MyApp
import java.io.File

/** Paths as the user reads them. */
object StoragePathFormatter {

    /**
     * The file's path with the storage root it lies under replaced by that storage's name, e.g.
     * "/storage/emulated/0/Music/a.mp3" becomes "Phone memory/Music/a.mp3". A path under neither
     * the SD card nor the phone memory is returned as it is.
     */
    fun getDisplayPath(file: File): String {
        val context = MyApp.appContext()
        val path = file.absolutePath
        val sdCardPath = MediaRepository.getSDCardPath(context)
        val phoneMemoryPath = MediaRepository.getPhoneMemoryPath(context)
        return when {
            sdCardPath.isNotEmpty() && (path == sdCardPath || path.startsWith("$sdCardPath/")) ->
                context.getString(R.string.sd_card) + path.substring(sdCardPath.length)
            path == phoneMemoryPath || path.startsWith("$phoneMemoryPath/") ->
                context.getString(R.string.phone_memory) + path.substring(phoneMemoryPath.length)
            else -> path
        }
    }
}
