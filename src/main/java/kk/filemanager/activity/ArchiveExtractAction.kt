/*
 * Chooses ZipExtractor or RarExtractor by a case-insensitive match on the extension, and
 * constructs it for the named archive, passing the folder at the top of folderHierarchy.
 */
package kk.filemanager.activity

import app.unarchive.RarExtractor
import app.unarchive.ZipExtractor

class ArchiveExtractAction(
    private val extension: String,
    private val activity: FileViewerActivity,
    private val filename: String
) {
    /**
     * Any extension other than zip or rar, such as "7z", creates no extractor at all.
     */
    fun extract() {
        if (extension.equals("zip", ignoreCase = true)) {
            val folder = activity.folderHierarchy.peek()
            ZipExtractor(activity, filename, folder)
        } else if (extension.equals("rar", ignoreCase = true)) {
            val folder = activity.folderHierarchy.peek()
            RarExtractor(activity, filename, folder)
        }
    }
}
