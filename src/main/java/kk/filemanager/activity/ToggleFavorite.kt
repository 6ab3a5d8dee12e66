package kk.filemanager.activity

import util.showMessage
import app.ads.FavoritesStore
import com.sylelix.filemanager.R

/**
 * Flips the favorite state of the first selected file only, then shows a matching message. Needs a
 * non-empty selection.
 */
internal suspend fun toggleFavorite(activity: FileViewerActivity) {
    val isF = FavoritesStore.isFavorite(activity, selectedFiles(activity)[0].fullPath)
    if (!isF) {
        FavoritesStore.addFavorite(activity, selectedFiles(activity)[0].fullPath)
        activity.showMessage(R.string.added_to_favorite)
    }
    else {
        FavoritesStore.removeFavorite(activity, selectedFiles(activity)[0].fullPath)
        activity.showMessage(R.string.removed_from_favorite)
    }
}
