/*
 * Sets the menu item's title to remove or add favorite, matching whether FavoritesStore holds the
 * first selected path.
 */
package kk.filemanager.activity

import android.view.MenuItem
import app.ads.FavoritesStore
import com.sylelix.filemanager.R

internal suspend fun favoriteTitleUpdate(menuItem: MenuItem, activity: FileViewerActivity) {
    // Throws if selectedItems is empty.
    val isFavorite = FavoritesStore.isFavorite(activity, activity.selectedItems[0].fullPath)
    menuItem.setTitle(if (isFavorite) R.string.remove_favorite else R.string.add_to_favorite)
}
