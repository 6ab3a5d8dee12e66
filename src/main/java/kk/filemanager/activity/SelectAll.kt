package kk.filemanager.activity

/**
 * Keeps each file's isSelected flag in step with membership in activity.selectedItems.
 */
internal fun selectAll(select: Boolean, activity: FileViewerActivity) {

    if (select) {
        activity.selectedItems.clear()
        for (file in activity.fileItems) {
            file.isSelected = true
            activity.selectedItems.add(file)
        }
    } else {
        activity.selectedItems.clear()
        for (file in activity.fileItems) {
            file.isSelected = false
        }
    }
}
