/*
 * Shows the user's favorite files and folders in a list or grid, reloading them from
 * FavoritesStore every time the screen starts. onStart loads the stored entries and passes them to
 * updateFileList, which refills favoriteList in place and then either builds a new adapter or
 * refreshes the current one. Tapping an item opens it through openItem. The overflow button opens
 * a popup whose favorite toggle writes to the store and reloads the list the same way. The same
 * favoriteList instance is handed to the adapter and to FileListHolder, so it is refilled rather
 * than replaced.
 */
package kk.filemanager.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.ads.FavoritesStore
import app.ads.InterstitialAdManager
import app.binding.SearchActivityBinding
import app.files.FileListAdapter
import app.files.StorageAccessActivity
import app.files2.FileActivityHelper
import app.files2.FileBean
import app.files2.FileListHolder
import app.files2.PreferencesKt.getGridSpanCount
import app.files2.PreferencesKt.isGridView
import app.common.ActivityUtils
import com.sylelix.filemanager.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import sortdialog.FileActionHandler
import app.util.FileTypeChecker
import java.io.File

class FavoriteActivity : StorageAccessActivity() {
    private lateinit var binding: SearchActivityBinding

    /**
     * Cleared and refilled by updateFileList and never reassigned, because the adapter and
     * FileListHolder are given this same instance.
     */
    private val favoriteList = ArrayList<FileBean>()
    /**
     * Stays null until the first non-empty load, and is left untouched while the favorites are
     * empty.
     */
    private var adapter: FileListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SearchActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.myAwesomeToolbar)
        setupActionBar(supportActionBar)
        supportActionBar?.title = getString(R.string.favorite)
        InterstitialAdManager.showAdIfDue(this)
    }

    /**
     * Replaces the shown entries with list. If list is empty, only the empty-state view is shown
     * and the existing adapter is kept as it is.
     */
    private fun updateFileList(list: ArrayList<FileBean>) {
        favoriteList.clear()
        favoriteList.addAll(list)
        if (favoriteList.size > 0) {
            // The adapter is rebuilt only when the grid/list mode no longer matches
            if (isGridView(this)) {
                // isGridMode reads as null when no adapter exists, so the null check below decides
                // that case. For example, if the preference has changed from list to grid,
                // isGridMode is false, and a GridLayoutManager and a new grid adapter replace the
                // old pair.
                adapter?.isGridMode
                    .also {
                        if (adapter == null || it == false) {
                            binding.recyclerView.layoutManager = GridLayoutManager(
                                this,
                                getGridSpanCount(
                                    this,
                                    false
                                )
                            )
                            adapter = FileListAdapter(this, favoriteList, false, true)
                            binding.recyclerView.adapter = adapter
                            // The click listeners have to be attached again to each new adapter,
                            // since the replaced adapter takes its own listeners with it.
                            adapter!!.setMoreItemClickListener { fileInfo: FileBean, button: ImageView ->
                                onItemPopup(fileInfo, button)
                            }
                            adapter!!.setItemClickListener { fileInfo: FileBean, _: View ->
                                openItem(fileInfo)
                            }
                        } else {
                            // The mode is unchanged, so the existing adapter is reused and the
                            // whole list is redrawn, because no per-item changes are computed.
                            adapter!!.updateData(favoriteList, false)
                            adapter!!.notifyDataSetChanged()
                        }
                    }
            } else {
                adapter?.isGridMode
                    .also {
                        // This is the reverse of the grid branch: a true value means the current
                        // adapter is in grid mode and must be replaced by a vertical list.
                        if (adapter == null || it == true) {
                            binding.recyclerView.layoutManager =
                                LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
                            adapter = FileListAdapter(this, favoriteList, false, false)
                            binding.recyclerView.adapter = adapter
                            adapter!!.setMoreItemClickListener { fileInfo: FileBean, button: ImageView ->
                                onItemPopup(fileInfo, button)
                            }
                            adapter!!.setItemClickListener { fileInfo: FileBean, _: View ->
                                openItem(fileInfo)
                            }
                        } else {
                            adapter!!.updateData(favoriteList, false)
                            adapter!!.notifyDataSetChanged()
                        }
                    }
            }
            binding.noItems.visibility = View.GONE
            binding.recyclerView.visibility = View.VISIBLE
        } else {
            binding.noItems.visibility = View.VISIBLE
            binding.recyclerView.visibility = View.GONE
        }
    }

    private fun openItem(fileInfo: FileBean) {
        // Directories open in FileViewerActivity with "search" as rootPath and the folder path as
        // root. Images open in ImageViewerActivity, and anything else goes to
        // FileActivityHelper.openFile.
        if (File(fileInfo.fullPath).isDirectory) {
            val intent = ActivityUtils.createIntent(this, FileViewerActivity::class.java)
            intent.putExtra("rootPath", "search")
            intent.putExtra("root", fileInfo.fullPath)
            startActivity(intent)
        } else {
            if (FileTypeChecker.isImage(fileInfo.fullPath)) {
                // The holder receives the whole favorite list before the viewer starts, while the
                // intent carries only the tapped path as file_id.
                FileListHolder.setCleanItems(favoriteList)
                val intent = ActivityUtils.createIntent(this, ImageViewerActivity::class.java)
                intent.putExtra("file_id", fileInfo.fullPath)
                startActivity(intent)
            } else {
                FileActivityHelper.openFile(this, fileInfo.fullPath, false)
            }
        }
    }

    private fun onItemPopup(fileInfo: FileBean, button: View) {
        val popup = PopupMenu(this, button)

        popup.menuInflater.inflate(R.menu.popup_menu_favorite, popup.menu)

        val addToFavorite = popup.menu.findItem(R.id.popup_m_favorite)
        // The toggle's title is set only after the store lookup finishes, which can happen after
        // popup.show() below.
        lifecycleScope.launch(Dispatchers.Main) {
            if (FavoritesStore.isFavorite(this@FavoriteActivity, fileInfo.fullPath)) {
                addToFavorite.setTitle(R.string.remove_favorite)

            } else {
                addToFavorite.setTitle(R.string.add_to_favorite)
            }
        }
        // Every branch ends at the final return true, including ids that don't match, so each
        // click counts as handled.
        popup.setOnMenuItemClickListener(popup@{
            when (it.itemId) {
                R.id.popup_m_open -> {
                    openItem(fileInfo)
                    return@popup true
                }

                R.id.popup_m_favorite -> {
                    lifecycleScope.launch(Dispatchers.Main) {
                        // The store is queried again at click time instead of reusing the title
                        // chosen earlier, so the toggle acts on the current stored state. After a
                        // removal the list is reloaded, and the entry disappears from this screen
                        // at once.
                        val isFavorite =
                            FavoritesStore.isFavorite(this@FavoriteActivity, fileInfo.fullPath)
                        if (!isFavorite) {
                            FavoritesStore.addFavorite(this@FavoriteActivity, fileInfo.fullPath)
                            ActivityUtils.showToast(
                                this@FavoriteActivity,
                                R.string.added_to_favorite
                            )
                            updateFileList(
                                FavoritesStore.loadFavoriteFileInfos(
                                    this@FavoriteActivity
                                )
                            )
                        } else {
                            FavoritesStore.removeFavorite(this@FavoriteActivity, fileInfo.fullPath)
                            ActivityUtils.showToast(
                                this@FavoriteActivity,
                                R.string.removed_from_favorite
                            )
                            updateFileList(
                                FavoritesStore.loadFavoriteFileInfos(
                                    this@FavoriteActivity
                                )
                            )
                        }
                    }

                }

                R.id.popup_m_details -> {
                    // Receives a one-element list holding only this entry.
                    FileActionHandler(
                        this,
                        arrayListOf(fileInfo)
                    )
                }
            }
            return@popup true
        })
        popup.show()
    }

    override fun onStart() {
        super.onStart()

        // Loading in onStart rather than onCreate means that favorites changed while this activity
        // was stopped appear when it becomes visible again.
        lifecycleScope.launch(Dispatchers.Main) {
            updateFileList(FavoritesStore.loadFavoriteFileInfos(this@FavoriteActivity))
        }
    }
}
