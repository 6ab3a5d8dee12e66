/*
 * Flips the first selected path's favorite state in FavoritesStore and shows a toast with the
 * outcome.
 */
package kk.filemanager.activity

import app.common.ActivityUtils.showToast
import app.ads.FavoritesStore
import com.sylelix.filemanager.R

internal suspend fun toggleFavorite(activity: FileViewerActivity) {
    // Reads the stored state first, so each call inverts it; an empty selectedItems throws here.
    val isFavorite = FavoritesStore.isFavorite(activity, activity.selectedItems[0].fullPath)
    if (!isFavorite) {
        FavoritesStore.addFavorite(activity, activity.selectedItems[0].fullPath)
        showToast(activity, R.string.added_to_favorite)
    }
    else {
        FavoritesStore.removeFavorite(activity, activity.selectedItems[0].fullPath)
        showToast(activity, R.string.removed_from_favorite)
    }
}
