package app.ads

/** What a copy, move or delete in FileOperations reports back while it works. */
interface FileItem {
    /** One file has been copied or deleted. */
    fun onFileDone()

    /** bytesCopied more bytes of filename have been written (this chunk only, not a running total). */
    fun onFileProgress(filename: String, bytesCopied: Long)
}
