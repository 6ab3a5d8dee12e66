package app.files2

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Environment
import android.os.StatFs
import android.provider.Settings
import android.widget.ImageView
import app.common.BaseActivity
import app.storage.MediaRepository
import com.squareup.picasso.Picasso
import com.sylelix.filemanager.R
import java.io.File

/**
 * The icon drawable for a path: the folder icon for a directory, otherwise one by the file's
 * extension (any case), and the unknown-file icon for the rest. The lists compare the result with
 * the image, video, music and apk placeholders to pick a thumbnail loader.
 */
fun getFileIconRes(context: Context, path: String): Int {
    val file = File(path)
    if (file.isDirectory) {
        return R.drawable.placeholder_folder
    }
    return when (file.extension.lowercase()) {
        "jpg", "jpeg", "png", "gif", "bmp", "webp" -> R.drawable.placeholder_image
        "mp4", "3gp", "mkv", "avi", "mov", "webm", "m4v", "wmv" -> R.drawable.placeholder_video
        "mp3", "wav", "ogg", "m4a", "aac", "flac", "wma", "amr" -> R.drawable.placeholder_music
        "apk" -> R.drawable.placeholder_apk
        "pdf" -> R.drawable.placeholder_pdf
        "doc", "docx" -> R.drawable.placeholder_word
        "xls", "xlsx" -> R.drawable.placeholder_xcel
        "ppt", "pptx" -> R.drawable.placeholder_power_point
        "txt" -> R.drawable.placeholder_text
        "zip" -> R.drawable.placeholder_zip
        "rar" -> R.drawable.placeholder_rar
        "jar" -> R.drawable.placeholder_jar
        else -> R.drawable.placeholder_unknown_file
    }
}

// Thumbnails. Each shows placeholder until Picasso has the picture, and keeps it when there is
// none. The URI schemes are answered by the request handlers that MyApp registers.

/** The picture of an image file. */
@JvmOverloads
fun Any.loadImageIcon(path: String, imageView: ImageView, placeholder: Int = R.drawable.placeholder_image) {
    Picasso.get().load(File(path)).placeholder(placeholder).resize(250, 250).centerCrop().into(imageView)
}

/** A frame of a video file ("video:" URI, VideoThumbnailRequestHandler). */
@JvmOverloads
fun Any.loadVideoIcon(path: String, imageView: ImageView, placeholder: Int = R.drawable.placeholder_video) {
    Picasso.get().load(Uri.Builder().scheme("video").path(path).build()).placeholder(placeholder).into(imageView)
}

/** The picture embedded in a media file, such as a song's cover ("byte:" URI, EmbeddedPictureRequestHandler). */
@JvmOverloads
fun Any.loadByteIcon(path: String, imageView: ImageView, placeholder: Int = R.drawable.placeholder_music) {
    Picasso.get().load("byte:$path").placeholder(placeholder).resize(250, 250).centerCrop().into(imageView)
}

/** The icon of an .apk file ("app-icon-apk:" URI, AppIconRequestHandler). */
@JvmOverloads
fun Any.loadApkIcon(path: String, imageView: ImageView, placeholder: Int = R.drawable.placeholder_apk) {
    Picasso.get().load("app-icon-apk:$path").placeholder(placeholder).into(imageView)
}

/** The icon of the installed app packageName, or null when no such app is installed. */
fun getAppIcon(context: Context, packageName: String): Drawable? {
    return try {
        context.packageManager.getApplicationIcon(packageName)
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }
}

/** The label of the installed app packageName, or "" when no such app is installed. */
fun getAppLabel(context: Context, packageName: String): String {
    return try {
        val packageManager = context.packageManager
        packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString()
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }
}

// Sizes in bytes: the phone's own storage (the data partition) and the SD card.

fun totalDataSpace(context: Context): Long = StatFs(Environment.getDataDirectory().path).totalBytes

fun availableDataSpace(context: Context): Long = StatFs(Environment.getDataDirectory().path).availableBytes

/** Only for when an SD card is there (MediaRepository.getSDCardPath is not empty). */
fun totalStorageSpace(context: Context): Long = StatFs(MediaRepository.getSDCardPath(context)).totalBytes

fun availableStorageSpace(context: Context): Long = StatFs(MediaRepository.getSDCardPath(context)).availableBytes

/**
 * Android 11 and later: opens the host's screen where the user allows this app access to all
 * files, and runs onReturn when the user comes back, whatever was chosen there.
 */
fun requestAllFilesAccess(activity: BaseActivity, onReturn: () -> Unit) {
    val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:" + activity.packageName))
    activity.launchForResult(intent) { onReturn() }
}
