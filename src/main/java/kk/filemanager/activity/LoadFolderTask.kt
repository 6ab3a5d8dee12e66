package kk.filemanager.activity

class LoadFolderTask(private val activity: FileViewerActivity, private val path: String) {
    suspend fun runSuspend() {
        // populateFileList pushes the folder itself; the list then takes the chosen sort order.
        activity.populateFileList(path)
        activity.sortFileList()
    }
}
