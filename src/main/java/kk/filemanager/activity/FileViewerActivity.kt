/*
 * Runs a file browser screen that shows either a folder tree or a flat list of one media category,
 * and lets the user select items to copy, move, delete, rename, share, zip or extract. Intent
 * extras choose the mode: a category sets viewType and reloads at once, while a storage root sets
 * rootPath and the folder listing is loaded from it. In folder mode, folderHierarchy is a stack of
 * visited folder paths whose top is the folder on screen, and populateFileList fills fileItems
 * from that folder. Selection state is shared between selectionMode, selectedItems and each
 * FileBean's isSelected flag. A copy or move first sets pendingAction and keeps the selection; the
 * user then browses to a target and pastes there, or goes through StoragePasteSelectionActivity,
 * whose result codes handlePasteResult reads. Toolbar items change visibility with the mode, and
 * the bottom bar buttons share one listener that dispatches on each view's integer tag.
 */
package kk.filemanager.activity

import android.app.AlertDialog
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.sylelix.filemanager.R
import app.common.ActivityUtils.createIntent
import app.common.ActivityUtils.openActivity
import app.common.ActivityUtils.shareFiles
import app.common.ActivityUtils.showConfirmDialog
import app.common.ActivityUtils.showToast
import app.binding.ActivityFileViewerBinding
import sortdialog.FileActionHandler
import sortdialog.SortDialog
import app.files2.FileActivityHelper
import app.files2.FileBean
import app.files2.FileCategory
import app.files2.FileListHolder
import app.files2.PreferencesKt.getSortOrder
import app.files2.PreferencesKt.isFilterEmptyFolders
import app.files2.PreferencesKt.isFilterFiles
import app.files2.PreferencesKt.isFilterFolders
import app.files2.PreferencesKt.isGridView
import app.files2.PreferencesKt.isShowHiddenFiles
import app.files2.PreferencesKt.setDisplayView
import app.ads.InterstitialAdManager
import helpers.StoragePathFormatter
import app.storage.MediaRepository
import app.unarchive.CopyTask
import app.unarchive.DeleteTask
import app.unarchive.FileCopyTask
import app.unarchive.filterDialog
import app.unarchive.reloadFiles
import app.unarchive.RarExtractor
import app.unarchive.ZipExtractor
import app.unarchive.ZipTask
import app.files.FileListAdapter
import app.files.StorageAccessActivity
import app.util.FileTypeChecker
import app.util.Logger
import java.io.File
import java.util.Locale
import java.util.Stack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Screen state lives in the fields below and is changed only on the main thread, apart from the IO
 * sections in loadPathAsync, selectAll and sortFileList.
 */
class FileViewerActivity : StorageAccessActivity() {
    /**
     * NORMAL means folder browsing with a path bar. Any other value is a category list.
     * populateFileList sets it back to NORMAL, and readIntentExtras sets the category values.
     */
    var viewType: FileCategory = FileCategory.NORMAL
        private set

    /**
     * Assigned in onCreate before readIntentExtras runs, because several branches there change
     * views through it.
     */
    lateinit var binding: ActivityFileViewerBinding
    /**
     * The menu item references stay null until onCreateOptionsMenu runs, so every use goes through
     * a safe call.
     */
    private var addFolderItem: MenuItem? = null
    private var searchItem: MenuItem? = null
    private var editItem: MenuItem? = null
    private var displayViewItem: MenuItem? = null
    private var sortItem: MenuItem? = null
    private var filterItem: MenuItem? = null
    private var refreshItem: MenuItem? = null
    private var settingsItem: MenuItem? = null
    private var selectAllItem: MenuItem? = null
    private var cancelItem: MenuItem? = null
    /**
     * Public so that helper code holding this activity can reach the adapter, the layout managers
     * and the lists.
     */
    var fileListAdapter: FileListAdapter? = null
    lateinit var linearLayoutManager: LinearLayoutManager
    lateinit var gridLayoutManager: GridLayoutManager
    /**
     * A nonzero value survives exitSelectionMode(false). It switches the title to paste or move
     * wording, and confirmPaste, exitSelectionMode(true) or a 1501 or 1504 paste result clears it.
     */
    private var pendingAction: Int = 0 // 1=COPY, 2=MOVE
    /**
     * Passed to FileActivityHelper. When returnPickedFile reports true, the tap is consumed and
     * nothing is opened here.
     */
    private var isReturnIntent: Boolean = false
    /**
     * Public because other code in this activity and in its helpers reads it. It is true while
     * taps toggle check marks instead of opening items.
     */
    var selectionMode: Boolean = false
    private var allSelected: Boolean = false
    /**
     * The bottom entry is the root and the top entry is the current folder. Path bar segments map
     * to depths 1 to size, counted from the bottom.
     */
    val folderHierarchy = Stack<String>()
    /**
     * The current listing. It is cleared and refilled by populateFileList and sorted in place by
     * sortFileList.
     */
    val fileItems = ArrayList<FileBean>()
    /**
     * Holds the same FileBean objects as fileItems, so toggling a bean's isSelected and adding or
     * removing it here must happen together.
     */
    val selectedItems = ArrayList<FileBean>()
    /**
     * Keyed by folder path. openFile stores the first visible position of the folder being left
     * before it loads a subfolder.
     */
    val scrollPositions = HashMap<String, Int>()
    /**
     * Stays empty for category views. For folder views it is the bottom of folderHierarchy and
     * decides the root title.
     */
    private var rootPath: String = ""

    /**
     * Category values hide the path bar and reload immediately. Storage values only set rootPath
     * and the title. Unknown values change nothing, so the folder load below then runs with the
     * current rootPath.
     */
    private fun readIntentExtras() {
        if (intent != null) {
            if (intent.hasExtra("isReturnIntent")) {
                isReturnIntent = intent.getBooleanExtra("isReturnIntent", false)
            }
            if (intent.hasExtra("rootPath")) {
                when (intent.getStringExtra("rootPath")) {
                    "musics" -> {
                        binding.pathBarContainer.visibility = View.GONE
                        viewType = FileCategory.MUSICS
                        reloadFiles()
                    }

                    "photos" -> {
                        binding.pathBarContainer.visibility = View.GONE
                        viewType = FileCategory.PHOTOS
                        reloadFiles()
                    }

                    "sdcard" -> {
                        rootPath = MediaRepository.getSDCardPath(this)
                        supportActionBar?.title = getString(R.string.sd_card)
                    }

                    "search" -> rootPath = intent.getStringExtra("root") ?: ""
                    "videos" -> {
                        binding.pathBarContainer.visibility = View.GONE
                        viewType = FileCategory.VIDEOS
                        reloadFiles()
                    }

                    "phone_memory" -> {
                        rootPath = MediaRepository.getPhoneMemoryPath(this)
                        supportActionBar?.title = getString(R.string.phone_memory)
                    }

                    "apks" -> {
                        binding.pathBarContainer.visibility = View.GONE
                        viewType = FileCategory.APKS
                        reloadFiles()
                    }

                    "docs" -> {
                        binding.pathBarContainer.visibility = View.GONE
                        viewType = FileCategory.DOCS
                        reloadFiles()
                    }

                    "files" -> {
                        binding.pathBarContainer.visibility = View.GONE
                        viewType = FileCategory.OTHERS
                        reloadFiles()
                    }

                    "downloads" -> {
                        binding.pathBarContainer.visibility = View.GONE
                        viewType = FileCategory.DOWNLOADS
                        reloadFiles()
                    }
                }
            }
        }
        // Category views were loaded above, so only folder views load here: the first time from
        // rootPath, or, if the stack already holds folders, by refreshing the existing listing.
        if (viewType == FileCategory.NORMAL) {
            if (folderHierarchy.size == 0) {
                loadPathAsync(rootPath)
            } else {
                refreshFileList(true, true, true)
            }
        }
    }

    /**
     * Does nothing until the menu has been created, because cancelItem is null before
     * onCreateOptionsMenu. Add folder shows only in folder view, and filter is hidden for
     * categories in both modes.
     */
    private fun updateMenuVisibility(selectionModeOn: Boolean) {
        if (cancelItem != null) {
            if (selectionModeOn) {
                addFolderItem?.setVisible(false)
                searchItem?.setVisible(false)
                editItem?.setVisible(false)
                sortItem?.setVisible(false)
                filterItem?.setVisible(false)
                refreshItem?.setVisible(false)
                settingsItem?.setVisible(false)
                selectAllItem?.setVisible(true)
                cancelItem?.setVisible(true)
            } else {
                addFolderItem?.setVisible(viewType == FileCategory.NORMAL)
                searchItem?.setVisible(true)
                editItem?.setVisible(true)
                sortItem?.setVisible(true)
                filterItem?.setVisible(true)
                refreshItem?.setVisible(true)
                settingsItem?.setVisible(true)
                selectAllItem?.setVisible(false)
                cancelItem?.setVisible(false)
            }
            if (viewType != FileCategory.NORMAL) {
                filterItem?.setVisible(false)
            }
        }
    }

    /**
     * Mode 1 shows only the paste button, used while a copy or move waits for a target. Mode 2
     * shows the item action buttons. Any other value leaves the bar unchanged.
     */
    private fun setBottomBarMode(mode: Int) {
        when (mode) {
            1 -> {
                binding.shareButton.visibility = View.GONE
                binding.moveButton.visibility = View.GONE
                binding.copyButton.visibility = View.GONE
                binding.deleteButton.visibility = View.GONE
                binding.detailsButton.visibility = View.GONE
                binding.pasteButton.visibility = View.VISIBLE
            }

            2 -> {
                binding.shareButton.visibility = View.VISIBLE
                binding.moveButton.visibility = View.VISIBLE
                binding.copyButton.visibility = View.VISIBLE
                binding.deleteButton.visibility = View.VISIBLE
                binding.detailsButton.visibility = View.VISIBLE
                binding.pasteButton.visibility = View.GONE
            }
        }
    }

    /**
     * dropPendingAction comes from the cancel item and from the 1501 and 1504 paste results. Other
     * callers pass false.
     */
    private fun exitSelectionMode(dropPendingAction: Boolean) {
        // A pending copy or move keeps its items and bottom bar unless the close or cancel path
        // forces it with dropPendingAction. The per-item isSelected flags are always reset.
        if (pendingAction == 0 || dropPendingAction) {
            pendingAction = 0
            selectedItems.clear()
            binding.bottomBar.visibility = View.GONE
            updateMenuVisibility(false)
            // Puts the action buttons back so that the next selection starts with share, move,
            // copy, delete and details rather than paste.
            setBottomBarMode(2)
        }
        allSelected = false
        selectionMode = false
        for (bean in fileItems) {
            bean.isSelected = false
        }
        updateActionBarTitle()
        // Redraws from the current fileItems without reloading the folder, so the cleared check
        // marks disappear.
        refreshFileList(reloadFolder = false, hideProgress = false, keepScroll = false)
    }

    /**
     * Begins a two-step copy: the selection is kept and the bar switches to paste until a target
     * folder is chosen.
     */
    private fun startCopy() {
        if (selectedItems.size == 0) {
            showToast(this, getString(R.string.you_must_select_some_items))
        } else {
            // pendingAction is set before exitSelectionMode(false) runs, so that call keeps
            // selectedItems and the paste bar. In the other order, the selection would be cleared
            // before the copy could use it.
            pendingAction = 1
            setBottomBarMode(1)
            binding.bottomBar.visibility = View.VISIBLE
            updateMenuVisibility(true)
            exitSelectionMode(false)
            // pendingAction is still 1 here. Category views have no folder to paste into, so the
            // storage picker is opened instead, and handlePasteResult handles its answer.
            if (viewType != FileCategory.NORMAL && (pendingAction == 1 || pendingAction == 2)) {
                launchForResult(
                    createIntent(
                        this, StoragePasteSelectionActivity::class.java
                    )
                ) { handlePasteResult(it) }
            }
        }
    }

    /**
     * Creates the folder inside the top of folderHierarchy. Nothing happens in category views,
     * where the stack is empty, or when tryRequestSdcardAccess returns true for that folder.
     */
    private fun showCreateFolderDialog() {
        if (!folderHierarchy.isEmpty()) {
            if (!tryRequestSdcardAccess(folderHierarchy.peek())) {
                val editText = EditText(this)
                val builder = AlertDialog.Builder(this)
                    .setTitle(getString(R.string.new_directory)).setView(editText)
                builder.setPositiveButton(
                    getString(R.string.create)
                ) { _, _ ->
                    val name = editText.text?.toString()?.trim() ?: ""
                    // The name is trimmed first, so a name made only of spaces is ignored in the
                    // same way as an empty one.
                    if (name.isNotEmpty()) {
                        lifecycleScope.launch(Dispatchers.Main) {
                            CreateFolderTask(this@FileViewerActivity, name).runSuspend()
                        }
                    }
                }
                builder.setNegativeButton(getString(R.string.cancel), null)
                builder.create().show()
            }
        }
    }

    /**
     * The SD card access check looks only at the first selected item's path. The confirmation text
     * is formatted with the number of selected items, and DeleteTask is built only after the user
     * confirms.
     */
    private fun startDelete() {
        if (selectedItems.size == 0) {
            showToast(this, getString(R.string.you_must_select_some_items))
        } else if (!tryRequestSdcardAccess(selectedItems[0].fullPath)) {
            Logger.log("selectedBean " + selectedItems[0].fullPath)
            showConfirmDialog(
                this, getString(R.string.delete),
                String.format(
                    getString(R.string.delete_confirmation),
                    selectedItems.size
                ),
                getString(R.string.delete)
            ) { DeleteTask(this, selectedItems) }
        }
    }

    /**
     * Same flow as startCopy with pendingAction 2. The final title becomes the move wording
     * instead of the paste wording.
     */
    private fun startMove() {
        if (selectedItems.size == 0) {
            showToast(this, getString(R.string.you_must_select_some_items))
        } else {
            pendingAction = 2
            setBottomBarMode(1)
            binding.bottomBar.visibility = View.VISIBLE
            updateMenuVisibility(true)
            exitSelectionMode(false)
            if (viewType != FileCategory.NORMAL && (pendingAction == 1 || pendingAction == 2)) {
                launchForResult(
                    createIntent(
                        this, StoragePasteSelectionActivity::class.java
                    )
                ) { handlePasteResult(it) }
            }
        }
    }

    /**
     * Pastes into the folder now shown. A copy goes to CopyTask and pendingAction 2 goes to
     * FileCopyTask, each with the kept selection and the target path.
     */
    private fun confirmPaste() {
        if (selectedItems.size == 0) {
            showToast(this, getString(R.string.you_must_select_some_items))
        } else if (!folderHierarchy.isEmpty()) {
            if (!tryRequestSdcardAccess(folderHierarchy.peek())) {
                if (pendingAction == 1) {
                    CopyTask(this, selectedItems, folderHierarchy.peek())
                } else if (pendingAction == 2) {
                    FileCopyTask(this, selectedItems, folderHierarchy.peek())
                }
                // Cleared only after a task has been built. If an SD card access request was made
                // instead, the pending action remains, so the paste can be tried again.
                pendingAction = 0
            }
        }
    }

    /**
     * Expects at least one selected item and renames only the first. Callers reach it from the
     * popup menu, after onIconClick has made the tapped bean the only selection.
     */
    private fun startRename() {
        if (!tryRequestSdcardAccess(selectedItems[0].fullPath)) {
            val editText = EditText(this)
            editText.setText(selectedItems[0].name)
            val builder = AlertDialog.Builder(this)
                .setTitle(getString(R.string.rename)).setView(editText)
            builder.setPositiveButton(
                getString(R.string.rename)
            ) { _, _ ->
                val name = editText.text?.toString()?.trim() ?: ""
                if (name.isNotEmpty()) {
                    lifecycleScope.launch(Dispatchers.Main) {
                        RenameFileTask(this@FileViewerActivity, name).runSuspend()
                    }
                }
            }
            builder.setNegativeButton(
                getString(R.string.cancel)
            ) { _, _ -> selectedItems.clear() }
            builder.create().show()
        }
    }

    /**
     * Each path becomes a content URI through FileProvider, using the package name as the
     * authority. getUriForFile throws IllegalArgumentException for a file outside the provider's
     * configured paths.
     */
    private fun shareSelected() {
        if (selectedItems.isEmpty()) {
            showToast(this, getString(R.string.you_must_select_some_items))
        } else {
            val uris = ArrayList<Uri>()
            val files = ArrayList<File>()
            for (bean in selectedItems) {
                files.add(File(bean.fullPath))
            }
            for (file in files) {
                uris.add(
                    FileProvider.getUriForFile(
                        this,
                        getPackageName(),
                        file
                    )
                )
            }
            shareFiles(this, uris = uris)
        }
    }

    /**
     * In selection mode, the tapped row's check icon and the bean's state are flipped directly,
     * without redrawing the list, and the selected count in the title is refreshed.
     */
    fun onItemClick(bean: FileBean, view: View) {
        if (selectionMode) {
            val checkImage = view.findViewById<ImageView>(R.id.multiselect_icon)
            if (bean.isSelected) {
                checkImage.setImageResource(R.drawable.untic)
                bean.isSelected = false
                selectedItems.remove(bean)
            } else {
                checkImage.setImageResource(R.drawable.tic)
                bean.isSelected = true
                selectedItems.add(bean)
            }
            updateActionBarTitle()
        } else if (!FileActivityHelper.returnPickedFile(this, bean.fullPath, isReturnIntent)) {
            // Images open in ImageViewerActivity after the full listing has been handed to
            // FileListHolder, so the viewer has the other items of this list. Anything else goes
            // to openFile.
            if (FileTypeChecker.isImage(bean.fullPath)) {
                FileListHolder.setCleanItems(fileItems)
                val intent = createIntent(this, ImageViewerActivity::class.java)
                intent.putExtra("file_id", bean.fullPath)
                startActivity(intent)
            } else {
                openFile(bean.fullPath)
            }
        }
    }

    /**
     * Starts selection with the pressed item already selected. A long press while selection is
     * already on is ignored. keepScroll is true so that the list does not jump.
     */
    fun onItemLongClick(bean: FileBean, view: View) {
        if (!selectionMode) {
            selectedItems.clear()
            bean.isSelected = true
            selectedItems.add(bean)
            selectionMode = true
            binding.bottomBar.visibility = View.VISIBLE
            updateMenuVisibility(true)
            refreshFileList(reloadFolder = false, hideProgress = false, keepScroll = true)
        }
    }

    /**
     * Lists the folder at path into fileItems and pushes path onto folderHierarchy. A path that is
     * not a directory changes neither. A folder that cannot be listed leaves fileItems empty.
     */
    fun populateFileList(path: String) {
        viewType = FileCategory.NORMAL
        val folder = File(path)
        if (folder.isDirectory) {
            // The push happens on every successful call, so a caller loading a folder that is
            // already on top must pop it first; navigateUp does this.
            folderHierarchy.push(path)
            fileItems.clear()
            val listFiles = folder.listFiles()
            if (listFiles != null) {
                for (file in listFiles) {
                    // Hidden entries are kept only when the show-hidden-files setting is on.
                    if (!file.isHidden || isShowHiddenFiles(this)) {
                        val bean = FileBean()
                        if (file.isDirectory) {
                            // With the folder setting off, a folder survives only if it is empty
                            // and the empty-folder setting is on. When list() returns null, the
                            // folder counts as not empty.
                            if (!isFilterFolders(this)) {
                                var empty = false
                                val list = file.list()
                                if (list != null) {
                                    empty = list.size == 0
                                }
                                if (!empty || !isFilterEmptyFolders(this)) {
                                    continue
                                }
                            } else {
                                var empty = false
                                val list = file.list()
                                if (list != null) {
                                    empty = list.size == 0
                                }
                                // With the folder setting on, every non-empty folder is kept, and
                                // empty ones are kept only if the empty-folder setting is on. For
                                // example, with the empty-folder setting off, an empty folder A is
                                // dropped and a non-empty folder B is kept.
                                if (empty && !isFilterEmptyFolders(this)) {
                                    continue
                                }
                            }
                            bean.isFile = false
                            bean.fileSize = 0L
                        } else if (!isFilterFiles(this)) {
                            continue
                        } else {
                            bean.isFile = true
                            bean.fileSize = file.length()
                        }
                        bean.name = file.name
                        bean.fullPath = file.absolutePath
                        bean.modifiedDate = file.lastModified()
                        fileItems.add(bean)
                    }
                }
            }
        }
    }

    /**
     * Hides the list and the empty view behind the progress bar, then lists path off the main
     * thread. exitSelectionMode(false) then clears selection flags and triggers a redraw before
     * the progress bar is hidden.
     */
    fun loadPathAsync(path: String) {
        lifecycleScope.launch(Dispatchers.Main) {
            binding.progressBar.visibility = View.VISIBLE
            binding.recyclerView.visibility = View.GONE
            binding.emptyView.visibility = View.GONE
            withContext(Dispatchers.IO) {
                LoadFolderTask(this@FileViewerActivity, path).runSuspend()
            }
            exitSelectionMode(false)
            withContext(Dispatchers.IO) {
                DelayBeforeRefresh().runSuspend()
            }
            binding.progressBar.visibility = View.GONE
            // The list is made visible again only when there is something to show. An empty folder
            // leaves the recycler view hidden.
            if (fileItems.isNotEmpty()) {
                binding.recyclerView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Returns true when the caller should leave the screen and false when a parent folder is being
     * loaded. With stack [root, a, b], b and a are popped and a is loaded, which pushes it back,
     * giving [root, a]. With stack [root], root is popped, pushed again, and true is returned.
     */
    private fun navigateUp(): Boolean {
        if (folderHierarchy.size > 0) {
            folderHierarchy.pop()
            if (folderHierarchy.size == 0) {
                folderHierarchy.push(rootPath)
            } else {
                binding.recyclerView.stopScroll()
                // The parent is popped here because populateFileList pushes it again when it
                // loads.
                loadPathAsync(folderHierarchy.pop())
                return false
            }
        }
        return true
    }

    /**
     * Folders are entered after the current folder's scroll position has been saved. Files are
     * either offered for extraction or opened.
     */
    private fun openFile(filePath: String) {
        if (File(filePath).isDirectory) {
            if (scrollPositions.containsKey(folderHierarchy.peek())) {
                scrollPositions.remove(folderHierarchy.peek())
            }
            // The first visible position comes from the grid or the list layout manager, depending
            // on which display setting is active.
            scrollPositions.put(
                folderHierarchy.peek(),
                (if (isGridView(this)) gridLayoutManager.findFirstVisibleItemPosition() else linearLayoutManager.findFirstVisibleItemPosition())
            )
            loadPathAsync(filePath)
        } else {
            val extension = FileTypeChecker.getExtension(filePath).lowercase(Locale.ROOT)
            // zip archives offer extraction wherever a folder is open to extract into. rar only
            // does so in the folder view. Otherwise the file goes to the normal file opener.
            if ((extension == "zip" && !folderHierarchy.isEmpty()) || (extension == "rar" && viewType == FileCategory.NORMAL)) {
                promptExtractArchive(extension, filePath)
            } else {
                FileActivityHelper.openFile(this, filePath, isReturnIntent)
            }
        }
    }

    /**
     * Compares the extension without regard to case and needs an open folder. The confirm button
     * runs ArchiveExtractAction.extract for this file.
     */
    private fun promptExtractArchive(extension: String, filePath: String) {
        if (!folderHierarchy.isEmpty() && (extension.equals("zip", true) || extension.equals(
                "rar",
                true
            ))
        ) {
            showConfirmDialog(
                this, getString(R.string.message),
                getString(R.string.do_you_want_to_extract_here),
                getString(R.string.extract),
                ArchiveExtractAction(extension, this, filePath)::extract
            )
        }
    }

    /**
     * 1501 and 1504 drop the pending copy or move together with its selection. 1502 and 1503
     * switch the root to phone memory or the SD card and load it, keeping pendingAction so that
     * the user can choose a target folder there. Other codes are ignored.
     */
    private fun handlePasteResult(result: ActivityResult) {
        when (result.resultCode) {
            1501 -> exitSelectionMode(true)
            1502 -> {
                // The stack is cleared before loading because populateFileList pushes the new root
                // as the only entry.
                folderHierarchy.clear()
                rootPath = MediaRepository.getPhoneMemoryPath(this)
                supportActionBar?.title = getString(R.string.phone_memory)
                loadPathAsync(rootPath)
            }

            1503 -> {
                folderHierarchy.clear()
                rootPath = MediaRepository.getSDCardPath(this)
                supportActionBar?.title = getString(R.string.sd_card)
                loadPathAsync(rootPath)
            }

            1504 -> exitSelectionMode(true)
        }
    }

    /**
     * The one-parameter member hands off to the two-parameter selectAll on an IO thread, then
     * redraws the list and updates the title count on the main thread.
     */
    private fun selectAll(select: Boolean) {
        lifecycleScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                selectAll(select, this@FileViewerActivity)
            }
            refreshFileList(reloadFolder = false, hideProgress = false, keepScroll = false)
            updateActionBarTitle()
        }
    }

    /**
     * Builds the per-item menu for selectedItems[0], which onIconClick has just set. Archive
     * entries appear only in folder view: unzip for zip, unrar for rar, and zip for anything else.
     */
    private fun showItemPopupMenu(menuButton: ImageView) {
        val popupMenu = PopupMenu(this, menuButton)
        popupMenu.menuInflater.inflate(
            R.menu.popup_menu_single_more_option,
            popupMenu.menu
        )
        val menuUnzip =
            popupMenu.menu.findItem(R.id.popup_m_unzip)
        val menuUnrar =
            popupMenu.menu.findItem(R.id.popup_m_unrar)
        val menuZip = popupMenu.menu.findItem(R.id.popup_m_zip)
        val menuFavorite =
            popupMenu.menu.findItem(R.id.popup_m_favorite)
        if (viewType == FileCategory.NORMAL) {
            val extension =
                FileTypeChecker.getExtension(selectedItems[0].name).lowercase(
                    Locale.ROOT
                )
            when (extension) {
                "zip" -> {
                    menuUnzip.isVisible = true
                    menuZip.isVisible = false
                    menuUnrar.isVisible = false
                }

                "rar" -> {
                    menuUnrar.isVisible = true
                    menuUnzip.isVisible = false
                    menuZip.isVisible = false
                }

                else -> {
                    menuZip.isVisible = true
                    menuUnrar.isVisible = false
                    menuUnzip.isVisible = false
                }
            }
        } else {
            menuZip.isVisible = false
            menuUnrar.isVisible = false
            menuUnzip.isVisible = false
        }
        // favoriteTitleUpdate runs as a suspend call in a coroutine, so the favorite item's title
        // is filled in separately from show().
        lifecycleScope.launch(Dispatchers.Main) {
            favoriteTitleUpdate(menuFavorite, this@FileViewerActivity)
        }
        popupMenu.setOnMenuItemClickListener { item -> onPopupMenuItemClick(item) }
        popupMenu.show()
    }

    /**
     * Every branch acts on the selection built by onIconClick. Zip and the two extract actions
     * write into the top of folderHierarchy. True is returned for every item, which marks the
     * click as handled.
     */
    private fun onPopupMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            // Mirrors the normal-tap path in onItemClick: returning the picked file, then the
            // image viewer, then openFile.
            R.id.popup_m_open -> {
                if (!FileActivityHelper.returnPickedFile(
                        this,
                        selectedItems[0].fullPath,
                        isReturnIntent
                    )
                ) {
                    if (FileTypeChecker.isImage(selectedItems[0].fullPath)) {
                        FileListHolder.setCleanItems(fileItems)
                        val intent = createIntent(this, ImageViewerActivity::class.java)
                        intent.putExtra("file_id", selectedItems[0].fullPath)
                        startActivity(intent)
                    } else {
                        openFile(selectedItems[0].fullPath)
                    }
                }
            }

            R.id.popup_m_details -> {
                FileActionHandler(this, selectedItems)
            }

            R.id.popup_m_copy -> {
                startCopy()
            }

            R.id.popup_m_move -> {
                startMove()
            }

            R.id.popup_m_rename -> {
                startRename()
            }

            R.id.popup_m_delete -> {
                startDelete()
            }

            R.id.popup_m_favorite -> {
                lifecycleScope.launch(Dispatchers.Main) {
                    toggleFavorite(this@FileViewerActivity)
                }
            }

            R.id.popup_m_send -> {
                shareSelected()
            }

            R.id.popup_m_zip -> {
                ZipTask(this, selectedItems[0].fullPath, folderHierarchy.peek())
            }

            R.id.popup_m_unzip -> {
                ZipExtractor(this, selectedItems[0].fullPath, folderHierarchy.peek())
            }

            R.id.popup_m_unrar -> {
                RarExtractor(this, selectedItems[0].fullPath, folderHierarchy.peek())
            }
        }
        return true
    }

    /**
     * Outside selection mode, the bean becomes the only selected item before the popup opens, so
     * popup actions apply to it. Inside selection mode, the icon itself turns into the check mark
     * and the tap toggles the bean.
     */
    fun onIconClick(bean: FileBean, menuButton: ImageView) {
        if (!selectionMode) {
            selectedItems.clear()
            selectedItems.add(bean)
            showItemPopupMenu(menuButton)
        } else {
            if (bean.isSelected) {
                menuButton.setImageResource(R.drawable.untic)
                bean.isSelected = false
                selectedItems.remove(bean)
            } else {
                menuButton.setImageResource(R.drawable.tic)
                bean.isSelected = true
                selectedItems.add(bean)
            }
            updateActionBarTitle()
        }
    }

    /**
     * Sorts fileItems in place on an IO thread. Sort orders 1 to 6 choose a first comparator, and
     * any other value skips that step.
     */
    suspend fun sortFileList() {
        withContext(Dispatchers.IO) {
            when (getSortOrder(this@FileViewerActivity)) {
                1 -> if (fileItems.size > 1) fileItems.sortWith(
                    NameAscComparator()
                )

                2 -> if (fileItems.size > 1) fileItems.sortWith(
                    NameDescComparator()
                )

                3 -> if (fileItems.size > 1) fileItems.sortWith(
                    DescriptorAscComparator()
                )

                4 -> if (fileItems.size > 1) fileItems.sortWith(
                    DescriptorDescComparator()
                )

                5 -> if (fileItems.size > 1) fileItems.sortWith(
                    SecondKeyAscComparator()
                )

                6 -> if (fileItems.size > 1) fileItems.sortWith(
                    SecondKeyDescComparator()
                )
            }
            // This pass runs after the chosen one. Because sortWith is stable, this comparator
            // decides the final order, and the chosen order only settles items that it treats as
            // equal.
            if (fileItems.size > 1) {
                fileItems.sortWith(
                    ThirdKeyAscComparator()
                )
            }
        }
    }

    /**
     * Unlike onItemLongClick, this starts with nothing selected.
     */
    private fun enterSelectionMode() {
        selectedItems.clear()
        selectionMode = true
        binding.bottomBar.visibility = View.VISIBLE
        updateMenuVisibility(true)
        refreshFileList(reloadFolder = false, hideProgress = false, keepScroll = true)
    }

    /**
     * Priority order is a pending paste or move, then the selected count, then the root name in
     * folder view, then the category name followed by its item count in parentheses. For example,
     * 12 photos give the photos string followed by (12).
     */
    fun updateActionBarTitle() {
        if (pendingAction == 1) {
            supportActionBar?.setTitle(R.string.paste_here)
        } else if (pendingAction == 2) {
            supportActionBar?.setTitle(R.string.move_here)
        } else if (selectionMode) {
            supportActionBar?.title = String.format(
                getString(R.string.no_of_items_selected),
                selectedItems.size
            )
        } else if (viewType == FileCategory.NORMAL) {
            // Only an SD card root and "/" have their own titles. Any other rootPath, including a
            // search root, is shown as phone memory.
            if (rootPath == MediaRepository.getSDCardPath(this)) {
                supportActionBar?.setTitle(R.string.sd_card)
            } else if (rootPath == "/") {
                supportActionBar?.setTitle(R.string.home)
            } else {
                supportActionBar?.setTitle(R.string.phone_memory)
            }
        } else {
            when (viewType) {
                FileCategory.PHOTOS -> {
                    supportActionBar?.title = getString(R.string.photos) + "(" + fileItems.size + ")"
                }

                FileCategory.VIDEOS -> {
                    supportActionBar?.title = getString(R.string.videos) + "(" + fileItems.size + ")"
                }

                FileCategory.MUSICS -> {
                    supportActionBar?.title = getString(R.string.musics) + "(" + fileItems.size + ")"
                }

                FileCategory.DOWNLOADS -> {
                    supportActionBar?.title = getString(R.string.downloads) + "(" + fileItems.size + ")"
                }

                FileCategory.DOCS -> {
                    supportActionBar?.title = getString(R.string.docs) + "(" + fileItems.size + ")"
                }

                FileCategory.APKS -> {
                    supportActionBar?.title = getString(R.string.apks) + "(" + fileItems.size + ")"
                }

                FileCategory.OTHERS -> {
                    supportActionBar?.title = getString(R.string.others) + "(" + fileItems.size + ")"
                }

                else -> {}
            }
        }
        // The current folder is shown as subtitle, except while choosing a paste target
        if (!folderHierarchy.isEmpty() && pendingAction != 1 && pendingAction != 2) {
            supportActionBar?.subtitle = StoragePathFormatter.getDisplayPath(File(folderHierarchy.peek()))
            return
        }
        supportActionBar?.subtitle = ""
    }

    /**
     * Rebuilds the path bar with one segment per stack entry, from root to current folder.
     * Category views only clear and hide it.
     */
    fun updatePathBar() {
        if (viewType != FileCategory.NORMAL) {
            binding.pathScrollView.removeAllViews()
            binding.pathBarContainer.visibility = View.GONE
        } else {
            binding.pathBarContainer.visibility = View.VISIBLE
            binding.pathScrollView.removeAllViews()
            val layout = LinearLayout(this)
            layout.orientation = LinearLayout.HORIZONTAL
            layout.gravity = Gravity.CENTER_VERTICAL
            var position = 1
            for (path in folderHierarchy) {
                val view = View.inflate(this, R.layout.top_folder_heirarchy_xml, null)
                val titleView = view.findViewById<TextView>(R.id.tfh_title)
                if (position == 1) {
                    // While a paste or move is pending, the action bar shows that wording, so the
                    // root segment names the storage itself instead.
                    if (pendingAction != 1 && pendingAction != 2) {
                        titleView.text = supportActionBar?.title ?: ""
                    } else {
                        val root = rootPath
                        titleView.text = if (root == MediaRepository.getSDCardPath(this)) getString(R.string.sd_card)
                        else if (root == "/") getString(R.string.home)
                        else getString(R.string.phone_memory)
                    }
                } else {
                    titleView.text = File(path).name
                }
                layout.addView(view)
                view.tag = position
                position++
                // The tag holds the depth of the clicked segment; deeper folders are popped
                view.setOnClickListener { clicked ->
                    val steps = clicked.tag.toString().toInt()
                    // For example, with a stack of 4 entries, tapping segment 2 pops 2 entries and
                    // leaves the root and its first child. The folder is then reloaded from the
                    // new top.
                    val pops = folderHierarchy.size - steps
                    for (i in 0 until pops) {
                        folderHierarchy.pop()
                    }
                    refreshFileList(reloadFolder = true, hideProgress = true, keepScroll = true)
                }
            }
            binding.pathScrollView.addView(layout)
            // Posted so that the scroll happens after layout, keeping the deepest folder in view.
            binding.pathScrollView.post { binding.pathScrollView.fullScroll(View.FOCUS_RIGHT) }
        }
    }

    /**
     * The task's constructor takes its flags in a different order (reloadFolder, activity,
     * keepScroll, hideProgress), so check the order when editing this call.
     */
    fun refreshFileList(reloadFolder: Boolean, hideProgress: Boolean, keepScroll: Boolean) {
        lifecycleScope.launch(Dispatchers.Main) {
            RefreshFileListTask(reloadFolder, this@FileViewerActivity, keepScroll, hideProgress).runSuspend()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFileViewerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        setupActionBar(supportActionBar)
        supportActionBar?.title = ""
        // Every bottom bar button gets a TagClickListener, which chooses its action from the
        // integer tag on the view.
        binding.shareButton.setOnClickListener(TagClickListener())
        binding.moveButton.setOnClickListener(TagClickListener())
        binding.copyButton.setOnClickListener(TagClickListener())
        binding.pasteButton.setOnClickListener(TagClickListener())
        binding.deleteButton.setOnClickListener(TagClickListener())
        binding.detailsButton.setOnClickListener(TagClickListener())
        binding.closeButton.setOnClickListener(TagClickListener())
        binding.progressBar.setVisibility(View.GONE)
        // Runs after the binding and action bar are set up, because it changes views and the
        // title.
        readIntentExtras()
        InterstitialAdManager.showAdIfDue(this)
    }

    /**
     * Stores the item references that updateMenuVisibility needs. The display item is titled with
     * the view it would switch to, not the view that is active.
     */
    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        getMenuInflater().inflate(R.menu.fileviewer_activity_menu, menu)
        addFolderItem = menu.findItem(R.id.action_add_folder)
        searchItem = menu.findItem(R.id.action_search)
        editItem = menu.findItem(R.id.action_edit)
        displayViewItem = menu.findItem(R.id.action_display_view)
        sortItem = menu.findItem(R.id.action_sort)
        filterItem = menu.findItem(R.id.action_filter)
        refreshItem = menu.findItem(R.id.action_refresh)
        settingsItem = menu.findItem(R.id.action_settings)
        selectAllItem = menu.findItem(R.id.action_selectall)
        cancelItem = menu.findItem(R.id.action_cancel)
        if (displayViewItem != null) {
            displayViewItem!!.setTitle(getString(if (isGridView(this)) R.string.list_view else R.string.grid_view))
        }
        // Menu creation can happen after readIntentExtras, so visibility is applied here once the
        // items exist.
        updateMenuVisibility(false)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The result of the super call is returned for every item, including the ones handled here.
     */
    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            R.id.action_cancel -> {
                exitSelectionMode(true)
            }

            R.id.action_display_view -> {
                if (isGridView(this)) {
                    setDisplayView(this, "list")
                    if (displayViewItem != null) {
                        displayViewItem!!.setTitle(getString(R.string.grid_view))
                    }
                } else {
                    setDisplayView(this, "grid")
                    if (displayViewItem != null) {
                        displayViewItem!!.setTitle(getString(R.string.list_view))
                    }
                }
                // The display setting is saved first, so the redraw picks up the new layout
                // without reloading the folder.
                refreshFileList(reloadFolder = false, hideProgress = false, keepScroll = false)
            }

            R.id.action_search -> {
                openActivity(this, SearchActivity::class.java)
            }

            R.id.action_edit -> {
                enterSelectionMode()
            }

            R.id.action_refresh -> {
                refreshFileList(reloadFolder = true, hideProgress = true, keepScroll = true)
                showToast(this, R.string.folder_refreshed)
            }

            R.id.action_filter -> {
                filterDialog()
            }

            R.id.action_selectall -> {
                // allSelected flips on each press. exitSelectionMode resets it, so the next
                // selection starts from select all.
                allSelected = !allSelected
                if (allSelected) {
                    selectAll(true)
                    item.setTitle("Unselect all")
                    item.setIcon(R.drawable.unselect_all)
                } else {
                    selectAll(false)
                    item.setTitle("Select all")
                    item.setIcon(R.drawable.select_all)
                }
            }

            R.id.action_settings -> {
                openActivity(this, SettingsActivity::class.java)
            }

            R.id.action_add_folder -> {
                showCreateFolderDialog()
            }

            R.id.action_sort -> {
                SortDialog(this)
            }

            else -> {}
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Back first leaves selection mode, keeping any pending action, then goes up one folder. At
     * the root, a pending copy or move opens the storage picker instead of closing the screen.
     */
    override fun onBackAction() {
        if (selectionMode) {
            exitSelectionMode(false)
        } else if (navigateUp()) {
            if (pendingAction == 1 || pendingAction == 2) {
                launchForResult(
                    createIntent(
                        this, StoragePasteSelectionActivity::class.java
                    )
                ) { handlePasteResult(it) }
                return
            }
            finish()
        }
    }

    /**
     * Tags 1 to 6 map to share, move, paste, copy, delete and details, and 125 is the close
     * button. A tag that is not an integer makes toInt throw.
     */
    private inner class TagClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.tag.toString().toInt()) {
                1 -> {
                    shareSelected()
                }

                2 -> {
                    // The title is refreshed after startMove and startCopy because they have just
                    // set pendingAction.
                    startMove()
                    updateActionBarTitle()
                }

                3 -> {
                    confirmPaste()
                }

                4 -> {
                    startCopy()
                    updateActionBarTitle()
                }

                5 -> {
                    startDelete()
                }

                6 -> {
                    // Details needs at least one selected item and opens FileActionHandler for the
                    // whole selection.
                    if (selectedItems.size == 0) {
                        showToast(
                            this@FileViewerActivity, getString(R.string.you_must_select_some_items)
                        )
                    } else {
                        FileActionHandler(this@FileViewerActivity, selectedItems)
                    }
                }

                125 -> {
                    // Close behaves like back at the root: a pending copy or move goes to the
                    // storage picker instead of finishing.
                    if (pendingAction == 1 || pendingAction == 2) {
                        launchForResult(
                            createIntent(
                                this@FileViewerActivity, StoragePasteSelectionActivity::class.java
                            )
                        ) { res -> handlePasteResult(res) }
                        return
                    }
                    finish()
                }
            }
        }
    }

}
