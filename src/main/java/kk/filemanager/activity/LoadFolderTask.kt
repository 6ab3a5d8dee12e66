package kk.filemanager.activity

class LoadFolderTask(private val activity: FileViewerActivity, private val path: String) {
    suspend fun runSuspend() {
        // Pushes before loading, so the list is read for the new folder.
        activity.pushFolder(path)
        activity.loadFolderList()
    }
}
