/*
 * Seven kinds of clean-up item, carried by each ListviewItemsChild.
 */
package app.files2;

public enum CleanType {
    UNKNOWN_CACHE,
    THUMBNAIL_CACHE,
    EMPTY_FOLDER,
    TEMPORARY_FILES,
    APK_FILES,
    MEDIA_FILES_MORE_10MB,
    OTHER_FILES_MORE_10MB,
}
