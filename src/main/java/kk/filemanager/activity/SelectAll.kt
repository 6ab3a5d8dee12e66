package kk.filemanager.activity

/**
 * Keeps each file's isSelected flag in step with membership in selectedFiles(activity).
 */
internal fun selectAll(select: Boolean, activity: FileViewerActivity) {

    if (select) {
        for (file in activity.fileList) {
            file.isSelected = true
            selectedFiles(activity).add(file)
        }
    } else {
        selectedFiles(activity).clear()
        for (file in activity.fileList) {
            file.isSelected = false
        }
    }
}
