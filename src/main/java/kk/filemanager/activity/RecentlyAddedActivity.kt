/*
 * Finds files under the storage roots supplied by MediaRepository whose icon resolves to one of
 * the listed placeholder drawables, keeps the 100 most recently modified, and shows them in a grid
 * or list. loadRecentFiles fills files through the recursive scanFiles on the IO dispatcher, sorts
 * it newest first, and turns the leading entries into FileBean objects in items through
 * createItem. Back on the main thread, updateLayout binds items to the adapter. Both lists are
 * cleared at the start of each load, and the adapter is handed the same items instance. Taps go to
 * onItemClick, which opens a folder, the image viewer or another file.
 */
package kk.filemanager.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.InterstitialAdManager
import app.binding.SearchActivityBinding
import app.files.StorageAccessActivity
import app.files.FileListAdapter
import app.files2.FileActivityHelper
import app.files2.FileBean
import app.files2.FileListHolder
import app.files2.getFileIconRes
import app.files2.PreferencesKt.getGridSpanCount
import app.files2.PreferencesKt.isGridView
import app.storage.MediaRepository
import app.storage.FileUtilsKt.isAndroidDataPath
import com.sylelix.filemanager.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sortdialog.FileActionHandler
import app.common.ActivityUtils
import app.util.FileTypeChecker
import app.util.Logger
import java.io.File

class RecentlyAddedActivity : StorageAccessActivity() {
    private lateinit var binding: SearchActivityBinding

    /**
     * Every matching file found by the scan, in discovery order until the sort reorders it.
     */
    private val files: ArrayList<File> =
        ArrayList()
    /**
     * The displayed entries; this same list is given to the adapter and to FileListHolder when an
     * image is opened.
     */
    private val items: ArrayList<FileBean> =
        ArrayList()
    /**
     * Stays null until the first updateLayout call; its isGridMode decides whether it is reused or
     * replaced.
     */
    private var adapter: FileListAdapter? = null

    /**
     * Walks the tree depth first. Each call has its own try, so an exception on one entry is
     * printed and only that entry or subtree is skipped, while its siblings are still scanned.
     */
    private fun scanFiles(root: File) {
        try {
            if (root.isFile) {
                val resource = getFileIconRes(this, root.toString())
                // The when has no else branch, so a file with any other icon is not collected.
                when (resource) {
                    R.drawable.placeholder_word,
                    R.drawable.placeholder_apk,
                    R.drawable.placeholder_pdf,
                    R.drawable.placeholder_music,
                    R.drawable.placeholder_text,
                    R.drawable.placeholder_video,
                    R.drawable.placeholder_zip,
                    R.drawable.placeholder_rar,
                    R.drawable.placeholder_xcel,
                    R.drawable.placeholder_jar,
                    R.drawable.placeholder_image,
                    R.drawable.placeholder_power_point -> {
                        files.add(root)
                    }
                }
            } else {
                // Hidden directories and paths matched by isAndroidDataPath are not descended
                // into.
                if (root.isDirectory() && !root.isHidden && !isAndroidDataPath(root)) {
                    // listFiles returns null when the directory cannot be listed; such a directory
                    // is treated as empty.
                    val fileList = root.listFiles()
                    if (fileList != null) {
                        for (file in fileList) {
                            scanFiles(file)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onItemClick(fileItem: FileBean) {
        val f = File(fileItem.fullPath)
        if (f.isDirectory) {
            if (f.canRead()) {
                val intent = Intent(
                    this,
                    FileViewerActivity::class.java
                )
                // The literal "search" is sent as rootPath, and the clicked folder path is sent as
                // root.
                intent.putExtra("rootPath", "search")
                intent.putExtra("root", fileItem.fullPath)
                startActivity(intent)
            } else {
                ActivityUtils.showToast(
                    this,
                    getString(R.string.this_system_folder_cant_be_read)
                )
            }
        } else {
            if (FileTypeChecker.isImage(fileItem.fullPath)) {
                // The whole current list is handed to FileListHolder before the viewer starts,
                // while the intent carries only the clicked path as file_id.
                FileListHolder.setCleanItems(items)
                val intent = ActivityUtils.createIntent(this, ImageViewerActivity::class.java)
                intent.putExtra("file_id", fileItem.fullPath)
                startActivity(intent)
            } else {
                FileActivityHelper.openFile(this, fileItem.fullPath, false)
            }
        }
    }

    private fun loadRecentFiles() {
        // The coroutine runs in lifecycleScope, so it is cancelled when the activity is destroyed.
        // The empty message is hidden and the loading bar is shown until the background work ends.
        lifecycleScope.launch(Dispatchers.Main) {
            binding.noItems.visibility = View.GONE
            binding.loadingBar.visibility = View.VISIBLE
            withContext(Dispatchers.IO) {
                files.clear()
                for (path in MediaRepository.getFilePaths(this@RecentlyAddedActivity)) {
                    scanFiles(File(path))
                }
                Logger.log("all files gathered :: " + files.size)
                // Newest files first
                if (files.size > 1) {
                    // Passing o2 before o1 gives descending order: timestamps 5 and 9 sort as 9,
                    // then 5.
                    files.sortWith { o1, o2 ->
                        compareValues(
                            o2.lastModified(),
                            o1.lastModified()
                        )
                    }
                }
                Logger.log("comparison finished ")
                items.clear()
                // Only the 100 most recently modified files are shown
                for (i in 0 until if (files.size > 100) 100 else files.size) {
                    val item = files[i]
                    createItem(item)
                }
            }
            binding.loadingBar.visibility = View.GONE
            updateLayout()
        }
    }

    /**
     * Reuses the adapter only when its mode matches the current grid preference. For example, if
     * the preference is now grid but the adapter is in list mode, a new layout manager and a new
     * adapter with fresh listeners are installed.
     */
    private fun updateLayout() {
        if (isGridView(this)) {
            if (adapter != null && adapter!!.isGridMode) {
                adapter!!.updateData(items, false)
                adapter!!.notifyDataSetChanged()
            } else {
                // The span count comes from getGridSpanCount, called with false.
                binding.recyclerView.setLayoutManager(
                    GridLayoutManager(
                        this, getGridSpanCount(
                            this, false
                        )
                    )
                )
                adapter = FileListAdapter(this, items, false, true)
                binding.recyclerView.setAdapter(adapter)
                // The more action creates a FileActionHandler for a list holding only the tapped
                // item.
                adapter!!.setMoreItemClickListener { item, _ ->
                    FileActionHandler(
                        this,
                        arrayListOf(item)
                    )
                }
                adapter!!.setItemClickListener { item, _ -> onItemClick(item) }
            }
        } else {
            if (adapter != null && !adapter!!.isGridMode) {
                adapter!!.updateData(items, false)
                adapter!!.notifyDataSetChanged()
            } else {
                binding.recyclerView.setLayoutManager(
                    LinearLayoutManager(
                        this,
                        RecyclerView.VERTICAL,
                        false
                    )
                )
                adapter = FileListAdapter(this, items, false, false)
                binding.recyclerView.setAdapter(adapter)
                adapter!!.setMoreItemClickListener { item, _ ->
                    FileActionHandler(
                        this,
                        arrayListOf(item)
                    )
                }
                adapter!!.setItemClickListener { item, _ -> onItemClick(item) }
            }
        }

        // The empty message is shown only after a load that produced no items.
        binding.noItems.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        binding.recyclerView.setVisibility(View.VISIBLE)
    }

    /**
     * The size is set from length for files and to 0 for directories. The entry is appended to
     * items, so the call order follows the sorted order.
     */
    private fun createItem(file: File) {
        val item = FileBean()
        if (file.isDirectory) {
            item.isFile = false
            item.fileSize = 0L
        } else {
            item.isFile = true
            item.fileSize = file.length()
        }

        item.name = file.name
        item.fullPath = file.absolutePath
        item.modifiedDate = file.lastModified()
        items.add(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding must be set before loadRecentFiles, because the coroutine reads it.
        binding = SearchActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.myAwesomeToolbar)
        setupActionBar(supportActionBar)
        supportActionBar?.title = getString(R.string.recently_added)

        // The load starts before the ad check and does not wait for it.
        loadRecentFiles()
        InterstitialAdManager.showAdIfDue(this)
    }
}
