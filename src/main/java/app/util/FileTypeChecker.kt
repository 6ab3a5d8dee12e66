package app.util

import android.webkit.MimeTypeMap
import java.io.File
import java.util.Locale

/**
 * File names and types from a path: the name parts by string rules, the type by the extension
 * (MimeTypeMap for media types, a fixed list for documents).
 */
object FileTypeChecker {
    private val documentExtensions = setOf(
        "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt", "rtf", "odt", "ods", "odp", "csv"
    )

    /** The part after the last '/', e.g. "/sdcard/a.txt" gives "a.txt". */
    @JvmStatic
    fun getFileName(path: String): String = path.substringAfterLast('/')

    /** The part before the last '/', e.g. "/sdcard/a.txt" gives "/sdcard". */
    @JvmStatic
    fun getParentPath(path: String): String = path.substringBeforeLast('/')

    /** The name's text after its last '.', as written; "" when the name has no '.'. */
    @JvmStatic
    fun getExtension(path: String): String = getFileName(path).substringAfterLast('.', "")

    /** The MIME type MimeTypeMap knows for the extension, or null. */
    @JvmStatic
    fun getMimeType(path: String): String? =
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(path).lowercase(Locale.ROOT))

    @JvmStatic
    fun isImage(path: String): Boolean = getMimeType(path)?.startsWith("image/") == true

    @JvmStatic
    fun isDocument(path: String): Boolean = getExtension(path).lowercase(Locale.ROOT) in documentExtensions

    /** True when something exists at the path. */
    @JvmStatic
    fun isValidPath(path: String): Boolean = File(path).exists()

    /** Only a regular file can be handed back to a picker; a folder is opened instead. */
    @JvmStatic
    fun isPickableFile(path: String): Boolean = File(path).isFile
}
