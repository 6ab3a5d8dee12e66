/*
 * Eight file categories; any code that uses ordinals depends on this order.
 */
package app.files2;

public enum FileCategory {
    NORMAL,
    PHOTOS,
    VIDEOS,
    MUSICS,
    APKS,
    DOCS,
    OTHERS,
    DOWNLOADS,
}
