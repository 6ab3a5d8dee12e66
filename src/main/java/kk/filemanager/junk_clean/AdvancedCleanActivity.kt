/*
 * Runs a junk-file scan and lets the user pick which found items to clean. A JunkFileScanner
 * reports start, progress and finish back to this activity. Each progress and finish callback
 * rebuilds seven parallel group and child lists from the scanner's getters, totals their sizes and
 * animates the total on screen. After the scan, an expandable list shows the groups, and taps flip
 * isSelected flags while selectedCount is kept in step. updateButtonState turns that count into
 * the clean button's look and tag, which memoryBoostClicked reads before handing the lists on.
 * isCleaning blocks back navigation and a new scanner from scan start until one second after the
 * results appear.
 */
package kk.filemanager.junk_clean

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.LayoutAnimationController
import android.view.animation.TranslateAnimation
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView
import androidx.lifecycle.lifecycleScope
import app.files.StorageAccessActivity
import com.sylelix.filemanager.R
import app.binding.ActivityAdvancedCleanBinding
import app.binding.ItemJunkChildBinding
import app.binding.ItemJunkGroupBinding
import app.files2.FileListHolder
import app.files2.ListviewItemsChild
import app.files2.ListviewItemsParent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.storage.StorageTestUtilsKt.hasExternalStoragePermission
import app.storage.StorageTestUtilsKt.hasStorageTestRoot
import app.thumbnail.ThumbnailLoader
import app.common.ActivityUtils.formatSize
import app.common.ActivityUtils.showToast

class AdvancedCleanActivity : StorageAccessActivity(), JunkFileScanner.ScanListener {
    /**
     * Stays null until the first updateButtonState call, which builds it and attaches it to the
     * list with the entry animation.
     */
    private var adapter: JunkFilesAdapter? = null
    private lateinit var binding: ActivityAdvancedCleanBinding
    /**
     * Set true in onScanStart and cleared one second after onScanFinish has shown its results.
     */
    private var isCleaning = false
    private lateinit var junkFileScanner: JunkFileScanner
    /**
     * Number of children whose isSelected is true. It is changed only by the child click listener
     * and the select-all box, so those two must always move it by exactly the flags they flip.
     */
    private var selectedCount = 0
    /**
     * Parallel to parentList: childList[i] holds the items of the group parentList[i], in the
     * fixed order built by computeJunkSize.
     */
    private val childList = ArrayList<ArrayList<ListviewItemsChild>>()
    private val parentList = ArrayList<ListviewItemsParent>()
    /**
     * Full screen width in pixels, used as the progress bar's width at 100 percent.
     */
    private var screenWidth = 0

    private inner class ChildClickListener : ExpandableListView.OnChildClickListener {
        override fun onChildClick(
            parent: ExpandableListView,
            v: View,
            groupPosition: Int,
            childPosition: Int,
            id: Long
        ): Boolean {
            // Toggling the flag alone would not redraw the tick, so updateButtonState below also
            // calls notifyDataSetChanged.
            val child = adapter?.getChild(groupPosition, childPosition) as ListviewItemsChild
            child.isSelected = !child.isSelected
            if (child.isSelected) {
                selectedCount++
            } else {
                selectedCount--
            }
            updateButtonState()
            // Returning false leaves the click unconsumed, so the list's own default click
            // handling still runs.
            return false
        }
    }

    /**
     * Reads childList and parentList directly, so it shows whatever computeJunkSize last built;
     * ids are plain positions.
     */
    private inner class JunkFilesAdapter : BaseExpandableListAdapter() {
        private inner class ViewHolderChild {
            var bind: ItemJunkChildBinding

            constructor(bind:ItemJunkChildBinding){
                this.bind = bind
            }
        }

        private inner class ViewHolderGroup {
            var bind: ItemJunkGroupBinding

            constructor(bind:ItemJunkGroupBinding){
                this.bind = bind
            }
        }

        override fun areAllItemsEnabled(): Boolean {
            return true
        }

        override fun getChild(groupPosition: Int, childPosition: Int): Any {
            return childList[groupPosition][childPosition]
        }

        override fun getChildId(groupPosition: Int, childPosition: Int): Long {
            return childPosition.toLong()
        }

        override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
            var view = convertView
            val viewHolder:ViewHolderChild
            if (view == null) {
                val bind = ItemJunkChildBinding.inflate(layoutInflater, parent, false)
                viewHolder =   ViewHolderChild(bind)
                view = bind.root
                // The holder is kept in the row's tag so a recycled convertView can reuse its
                // bindings without inflating again.
                view.tag = viewHolder
            } else {
                viewHolder = view.tag as ViewHolderChild
            }
            val item =
                getChild(
                    groupPosition,
                    childPosition
                ) as ListviewItemsChild
            ThumbnailLoader.instance.loadThumbnail(
                this@AdvancedCleanActivity,
                viewHolder.bind.iconImg,
                item
            )
            viewHolder.bind.nameText.text = item.name
            // Selected state is what a marquee-ellipsized TextView needs before it scrolls a long
            // name.
            viewHolder.bind.nameText.isSelected = true
            viewHolder.bind.sizeText.text = formatSize(this@AdvancedCleanActivity, item.size)
            viewHolder.bind.checkImg.setImageResource(if (item.isSelected) R.drawable.tic else R.drawable.untic)
            return view
        }

        override fun getChildrenCount(groupPosition: Int): Int {
            return childList[groupPosition].size
        }

        override fun getGroup(groupPosition: Int): Any {
            return parentList[groupPosition]
        }

        override fun getGroupCount(): Int {
            return parentList.size
        }

        override fun getGroupId(groupPosition: Int): Long {
            return groupPosition.toLong()
        }

        override fun getGroupView(
            groupPosition: Int,
            isExpanded: Boolean,
            convertView: View?,
            parent: ViewGroup
        ): View? {
            var view = convertView
            val viewHolder:ViewHolderGroup
            if (view == null) {
                val bind = ItemJunkGroupBinding.inflate (layoutInflater,parent,false)
                viewHolder =   ViewHolderGroup(bind)
                // A new group row starts in the "not all selected" state (1).
                viewHolder.bind.checkImg.tag = 1
                view = bind.root
                view.tag = viewHolder
            } else {
                viewHolder=view.tag as ViewHolderGroup
            }
            val groupItem =getGroup(groupPosition) as ListviewItemsParent
            viewHolder.bind.iconImg.setImageResource(groupItem.imageId)
            viewHolder.bind.nameText.text = groupItem.name
            // This must match the name given in computeJunkSize exactly, since that group's size
            // is a count rather than bytes, for example 4 shown as "4 item(s)".
            if (groupItem.name == "Empty folders") {
                viewHolder.bind.sizeText.text = "${groupItem.size} item(s)"
            } else {
                viewHolder.bind.sizeText.text = formatSize(this@AdvancedCleanActivity, groupItem.size)
            }
            // Only the first three groups (unknown caches, thumbnail caches, empty folders) get a
            // select-all box, and only while expanded; groups from index 3 on always show the
            // arrow. Clearing the listener stops a recycled row from keeping a stale select-all
            // handler for another group.
            if (!isExpanded || groupPosition >= 3) {
                viewHolder.bind.checkImg.setImageResource(R.drawable.arrow_down)
                viewHolder.bind.checkImg.tag = 1
                viewHolder.bind.checkImg.setOnClickListener(null)
            } else {
                // The tag stores this group's select-all state, taken from its children and not
                // from the view: 1 means not all selected (an empty box is shown), and 2 means the
                // whole group is selected (a tick is shown).
                val group = childList[groupPosition]
                viewHolder.bind.checkImg.tag = if (group.isNotEmpty() && group.all { it.isSelected }) 2 else 1
                val selectAllState = viewHolder.bind.checkImg.tag.toString().toInt()
                viewHolder.bind.checkImg.setImageResource(if (selectAllState == 1) R.drawable.untic else R.drawable.tic)
                // The handler captures this groupPosition and holder; it is replaced on every bind
                // of an expanded row.
                viewHolder.bind.checkImg.setOnClickListener { checkImg ->
                    val list = childList[groupPosition]
                    // Selecting all: for example, a group of 5 with 2 already selected adds 3 to
                    // selectedCount, so all 5 end up selected and the tag becomes 2.
                    if (checkImg.tag.toString().toInt() == 1) {
                        checkImg.tag = 2
                        // The count grows by the children that were not selected before.
                        selectedCount += list.count { !it.isSelected }
                        val iterator = list.iterator()
                        while (iterator.hasNext()) {
                            iterator.next().isSelected = true
                        }
                        viewHolder.bind.checkImg.setImageResource(R.drawable.tic)
                        updateButtonState()
                        return@setOnClickListener
                    }
                    checkImg.tag = 1
                    // Clearing all subtracts only the children that were selected, for example 5
                    // after a full select, so selectedCount goes back to the same value it had
                    // before.
                    selectedCount -= list.count { it.isSelected }
                    val iterator = list.iterator()
                    while (iterator.hasNext()) {
                        iterator.next().isSelected = false
                    }
                    viewHolder.bind.checkImg.setImageResource(R.drawable.untic)
                    // This call also notifies the adapter, which redraws every child's tick to
                    // match the new flags.
                    updateButtonState()
                }
            }
            return view
        }

        override fun hasStableIds(): Boolean {
            return true
        }

        override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
            return true
        }
    }

    /**
     * Called after each selection change and once after the scan finishes. The first call creates
     * the adapter; later calls only refresh it. The button tag encodes the result for
     * memoryBoostClicked: 1 when something is selected, 2 when nothing is.
     */
    private fun updateButtonState() {
        if (adapter == null || binding.expandableList.adapter == null) {
            binding.expandableList.layoutAnimation = createLayoutAnimation()
            adapter = JunkFilesAdapter()
            binding.expandableList.setAdapter(adapter)
        } else {
            adapter?.notifyDataSetChanged()
        }
        if (selectedCount > 0) {
            binding.cleanButton.tag = 1
            binding.cleanButton.setBackgroundResource(R.drawable.memory_clean_button)
            return
        }
        binding.cleanButton.tag = 2
        binding.cleanButton.setBackgroundResource(R.drawable.clean_btn_disabled)
    }

    /**
     * Throws away the previous lists and rebuilds all seven groups from the scanner's current
     * results. Each group's size is the sum of its children's sizes, except for empty folders. It
     * returns the byte total and shows the item count across all groups.
     */
    private suspend fun computeJunkSize(): Long =
        // on the main thread, so the rebuilds of overlapping progress callbacks never interleave
        withContext(Dispatchers.Main) {
            val totalSize: Long
            parentList.clear()
            childList.clear()
            val cacheFolders = ArrayList<ListviewItemsChild>()
            cacheFolders.addAll(junkFileScanner.getCacheFolders())
            var totalCacheFolderSize: Long = 0
            for (item in cacheFolders) {
                totalCacheFolderSize += item.size
            }
            parentList.add(ListviewItemsParent("Unknown caches", totalCacheFolderSize, R.drawable.advanced_clean_unknown_cache))
            childList.add(cacheFolders)
            val thumbnailCaches = ArrayList<ListviewItemsChild>()
            thumbnailCaches.addAll(junkFileScanner.getThumbnailCaches())
            var totalThumbnailCacheSize: Long = 0
            for (item in thumbnailCaches) {
                totalThumbnailCacheSize += item.size
            }
            parentList.add(ListviewItemsParent("Thumbnail caches", totalThumbnailCacheSize, R.drawable.advanced_clean_thumbnail_cache))
            childList.add(thumbnailCaches)
            val emptyFolders = ArrayList<ListviewItemsChild>()
            emptyFolders.addAll(junkFileScanner.getEmptyFolders())
            // empty folders are counted, not sized
            val totalEmptyFolderSize = emptyFolders.size.toLong()
            parentList.add(ListviewItemsParent("Empty folders", totalEmptyFolderSize, R.drawable.advanced_clean_empty_folders))
            childList.add(emptyFolders)
            val tempFiles = ArrayList<ListviewItemsChild>()
            tempFiles.addAll(junkFileScanner.getTempFiles())
            var totalTempFilesSize: Long = 0
            for (item in tempFiles) {
                totalTempFilesSize += item.size
            }
            parentList.add(ListviewItemsParent("Temporary files", totalTempFilesSize, R.drawable.advanced_clean_temp_files))
            childList.add(tempFiles)
            val apkFiles = ArrayList<ListviewItemsChild>()
            apkFiles.addAll(junkFileScanner.getApkFiles())
            var totalApkFilesSize: Long = 0
            for (item in apkFiles) {
                totalApkFilesSize += item.size
            }
            parentList.add(ListviewItemsParent("Apk files", totalApkFilesSize, R.drawable.advanced_clean_apk_files))
            childList.add(apkFiles)
            val mediaFiles = ArrayList<ListviewItemsChild>()
            mediaFiles.addAll(junkFileScanner.getMediaFilesOver10mb())
            var totalMediaFileSize: Long = 0
            for (item in mediaFiles) {
                totalMediaFileSize += item.size
            }
            parentList.add(ListviewItemsParent("Media Files > 10mb", totalMediaFileSize, R.drawable.advanced_clean_media_files))
            childList.add(mediaFiles)
            val otherFiles = ArrayList<ListviewItemsChild>()
            otherFiles.addAll(junkFileScanner.getOtherFilesOver10mb())
            var totalOtherFileSize: Long = 0
            for (item in otherFiles) {
                totalOtherFileSize += item.size
            }
            parentList.add(ListviewItemsParent("Other Files > 10mb", totalOtherFileSize, R.drawable.advanced_clean_other_files))
            childList.add(otherFiles)
            // the empty-folder count is not bytes, so the total leaves it out
            totalSize = (totalCacheFolderSize + totalThumbnailCacheSize) + totalTempFilesSize + totalApkFilesSize + totalMediaFileSize + totalOtherFileSize
            val totalItems = (cacheFolders.size + thumbnailCaches.size) + emptyFolders.size + tempFiles.size + apkFiles.size + mediaFiles.size + otherFiles.size
            // A child of the withContext scope, so computeJunkSize does not return until the
            // item-count text has been set.
            launch (Dispatchers.Main) {
                binding.itemCount.text = "$totalItems item(s)"
            }
            return@withContext totalSize
        }

    private fun createLayoutAnimation(): LayoutAnimationController {
        val set = AnimationSet(true)
        val animation: Animation = AlphaAnimation(0.0f, 1.0f)
        animation.duration = 100
        set.addAnimation(animation)
        // Each row slides down from one row-height above while fading
        // in.
        val animation2: Animation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f)
        animation2.duration = 100
        set.addAnimation(animation2)
        // A delay of 0.5 starts each row half an animation (50 ms) after the one before, so the
        // rows cascade in.
        return LayoutAnimationController(set, 0.5f)
    }

    override fun onBackAction() {
        // Back is ignored while isCleaning is true, that is, during a scan and for one second
        // after its results appear.
        if (!isCleaning) {
            super.onBackAction()
        }
    }

    private fun startScanner() {
        if (!isCleaning) {
            // A new scanner starts the selection count from zero; nothing is done while a scan is
            // still marked as running.
            selectedCount = 0
            junkFileScanner = JunkFileScanner(this, this)
        }
    }

    private fun setupListHeight() {
        val layoutParams = binding.listContainer.layoutParams
        val metrics = resources.displayMetrics
        // The list takes two thirds of the screen height, for example 2400 px becomes 1600 px.
        layoutParams.height = (metrics.heightPixels / 1.5f).toInt()
    }

    /**
     * Hides the list and disables the clean button until onScanFinish shows them again.
     */
    override fun onScanStart() {
        isCleaning = true
        binding.scanLayout.visibility = View.VISIBLE
        binding.expandableList.visibility = View.GONE
        binding.progressBar.visibility = View.VISIBLE
        binding.cleanButton.isEnabled = false
        binding.cleanButton.setBackgroundResource(R.drawable.clean_btn_disabled)
    }

    override fun onProgress(progress: Int, max: Int, currentFile: String) {
        lifecycleScope.launch ( Dispatchers.Main, ) {
            // The *100/100f cancels out, so the width is progress/max of the screen width: 50 of
            // 200 on a 1080 px screen gives 270 px.
            val barWidth: Int = ((progress.toFloat() / max.toFloat()) * 100 / 100f * screenWidth).toInt()
            binding.progressBar.layoutParams.width = barWidth
            binding.statusText.text = currentFile
            val totalJunkSize = computeJunkSize()
            val formattedSize = formatSize(this@AdvancedCleanActivity, totalJunkSize)
            var sizeNumber = 0f
            try {
                // Keeps only digits and dots from the formatted size, so a value like "12.5 MB"
                // gives 12.5. If nothing parseable is left, the exception is swallowed and the
                // circle shows 0.
                val validDigit = formattedSize.filter { it.isDigit() || it=='.' }
                sizeNumber = validDigit.toFloat()

            }catch (_:NumberFormatException){

            }
            binding.circleProgress.withNumber(sizeNumber).startRise()
            // The unit is taken as the last two characters of the formatted size, "MB" in the
            // example above.
            val unit = formattedSize.substring(formattedSize.length-2)
            binding.sizeUnit.text = unit
        }
    }

    override fun onScanFinish() {
        binding.scanLayout.visibility = View.GONE
        binding.expandableList.visibility = View.VISIBLE
        binding.progressBar.visibility = View.GONE
        binding.cleanButton.isEnabled = true
        binding.cleanButton.setBackgroundResource(R.drawable.memory_clean_button)
        binding.statusText.text = getString(R.string.freeable_memory)
        // Rebuilds the lists one last time, then creates or refreshes the adapter so the groups
        // become visible. isCleaning is only cleared after a further one-second pause.
        lifecycleScope.launch(Dispatchers.Main) {
            val totalJunkSize = computeJunkSize()
            updateButtonState()
            val formattedSize = formatSize(this@AdvancedCleanActivity, totalJunkSize)
            var sizeNumber = 0f
            try {
                val validDigit = formattedSize.filter { it.isDigit() || it=='.' }
                sizeNumber = validDigit.toFloat()

            }catch (_:NumberFormatException){

            }
            binding.circleProgress.withNumber(sizeNumber).startRise()
            val unit = formattedSize.substring(formattedSize.length-2)
            binding.sizeUnit.text = unit
            delay(1000)
            isCleaning = false
        }
    }

    fun memoryBoostClicked(view: View) {
        // When a test storage root exists without external storage permission, each selected
        // item's path is offered to tryRequestSdcardAccess. The first one that returns true ends
        // the method, so the next screen is not opened on this tap.
        if (hasStorageTestRoot(this) && !hasExternalStoragePermission(this)) {
            for (list in childList) {
                for (item in list) {
                    if (item.isSelected && tryRequestSdcardAccess(item.path)) {
                        return
                    }
                }
            }
        }

        // Tag 1 means updateButtonState saw at least one selected item.
        if (view.tag.toString().toInt() == 1) {
            val intent = Intent(this, FreeMemoryDisplayActivity::class.java)
            // The whole childList, selected and unselected items alike, is handed over through
            // FileListHolder rather than the intent. This screen then finishes.
            FileListHolder.setSelectedItems(childList)
            intent.putExtra("advance_clean_data", true)
            startActivity(intent)
            finish()
            return
        }
        showToast(this, getString(R.string.you_must_select_some_items))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAdvancedCleanBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        setupActionBar(supportActionBar)
        supportActionBar?.setTitle(getString(R.string.clear_junk))
        // Read before any scan callback, since onProgress sizes the progress bar from it.
        screenWidth = resources.displayMetrics.widthPixels
        binding.expandableList.setOnChildClickListener(ChildClickListener())
        setupListHeight()
        // Runs last, after the list, its click listener and the screen width are set up, because
        // the scanner's callbacks use all of them.
        startScanner()
    }
}
