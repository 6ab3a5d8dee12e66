/*
 * Either reloads the current folder or rebuilds the visible list from state kept on the activity.
 * A reload pops the top of folderHierarchy, hands it to loadPathAsync and does nothing else. A
 * redraw shows the empty view when fileItems is empty. Otherwise it reuses fileListAdapter if its
 * grid flag matches the grid setting, or builds a new adapter and layout manager. The list stays
 * hidden until it is scrolled to the saved position, unless keepScroll is set or no folder is
 * open.
 */
package kk.filemanager.activity

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.files.FileListAdapter
import app.files2.FileBean
import app.files2.FileCategory
import app.files2.PreferencesKt.getGridSpanCount
import app.files2.PreferencesKt.isGridView

/**
 * Redraws the file list, or reloads the current folder. Touches views, so it must run on the
 * main thread.
 */
class RefreshFileListTask(
    private val reloadFolder: Boolean,
    private val activity: FileViewerActivity,
    private val keepScroll: Boolean,
    private val hideProgress: Boolean
) {
    companion object {
        /**
         * Runs from a posted callback, so it scrolls the manager that runSuspend installed and
         * only then shows the list.
         */
        private fun scrollAndShow(
            isGrid: Boolean,
            activity: FileViewerActivity,
            position: Int
        ) {
            // GridLayoutManager extends LinearLayoutManager, so both fit this type and share
            // scrollToPosition.
            val layoutManager: LinearLayoutManager = if (isGrid) activity.gridLayoutManager else activity.linearLayoutManager
            layoutManager.scrollToPosition(position)
            activity.binding.recyclerView.visibility = View.VISIBLE
            activity.binding.emptyView.visibility = View.GONE
        }
    }
    /**
     * The reload branch returns without touching the progress bar or the action bar title.
     */
    fun runSuspend() {
        // Reload the current folder: it is popped, and loading pushes it again.
        if (reloadFolder && activity.viewType == FileCategory.NORMAL) {
            // Reloading with an empty stack does nothing. Reloads only apply to the NORMAL
            // category; other categories fall through to a redraw.
            if (!activity.folderHierarchy.isEmpty()) {
                // For example, a stack [/a, /a/b] becomes [/a] here, and holds two entries again
                // once the load pushes /a/b.
                val currentFolder = activity.folderHierarchy.pop()
                activity.loadPathAsync(currentFolder)
            }
        } else {
            // With no items, the empty view replaces the list and the current adapter stays
            // untouched until a later non-empty redraw.
            if (activity.fileItems.size == 0) {
                activity.binding.recyclerView.visibility = View.GONE
                activity.binding.emptyView.visibility = View.VISIBLE
                activity.updatePathBar()
            } else {
                val isGrid = isGridView(activity)
                if (isGrid) {
                    // Switching to grid mode: show only after scrolling to saved position if any.
                    activity.binding.emptyView.visibility = View.GONE
                    activity.binding.recyclerView.visibility = View.GONE
                    val adapter = activity.fileListAdapter
                    // A new adapter is built when none exists or the current one reports list
                    // mode; otherwise the existing one just gets the new data.
                    if (adapter == null || !adapter.isGridMode) {
                        // Clear saved scroll positions
                        activity.scrollPositions.clear()

                        // The span count comes from getGridSpanCount.
                        activity.gridLayoutManager =
                            GridLayoutManager(
                                activity,
                                getGridSpanCount(activity, false)
                            )
                        // The manager is kept on the activity, because scrollAndShow later fetches
                        // it from there by isGrid.
                        activity.binding.recyclerView.setLayoutManager(activity.gridLayoutManager)
                        activity.fileListAdapter = FileListAdapter(
                            activity,
                            activity.fileItems,
                            activity.selectionMode,
                            true
                        )
                        activity.binding.recyclerView.setAdapter(activity.fileListAdapter)
                        // Listeners are attached only to a new adapter, and a reused one keeps its
                        // own. Each lambda force-unwraps both arguments, so a null file or view
                        // throws.
                        activity.fileListAdapter!!.setMoreItemClickListener { file: FileBean?, view: ImageView? ->
                            activity.onIconClick(
                                file!!,
                                view!!
                            )
                        }
                        activity.fileListAdapter!!.setItemClickListener { file: FileBean?, view: View? ->
                            activity.onItemClick(
                                file!!,
                                view!!
                            )
                        }
                        activity.fileListAdapter!!.setItemLongClickListener { file: FileBean?, view: View? ->
                            activity.onItemLongClick(
                                file!!,
                                view!!
                            )
                        }
                    } else {
                        // The reused adapter keeps its listeners and manager, takes fresh items
                        // and selection mode, and every row is rebound.
                        adapter.updateData(activity.fileItems, activity.selectionMode)
                        adapter.notifyDataSetChanged()
                    }
                } else {
                    // Switching to list mode: show only after scrolling to saved position if any.
                    activity.binding.emptyView.visibility = View.GONE
                    activity.binding.recyclerView.visibility = View.GONE
                    val adapter = activity.fileListAdapter
                    if (adapter == null || adapter.isGridMode) {
                        // Clear saved scroll positions
                        activity.scrollPositions.clear()

                        activity.linearLayoutManager =
                            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                        activity.binding.recyclerView.setLayoutManager(activity.linearLayoutManager)
                        activity.fileListAdapter = FileListAdapter(
                            activity,
                            activity.fileItems,
                            activity.selectionMode,
                            false
                        )
                        activity.binding.recyclerView.setAdapter(activity.fileListAdapter)
                        // Wired exactly as in the grid branch: the overflow icon, tap and long
                        // press all go to the activity.
                        activity.fileListAdapter!!.setMoreItemClickListener { file: FileBean?, view: ImageView? ->
                            activity.onIconClick(
                                file!!,
                                view!!
                            )
                        }
                        activity.fileListAdapter!!.setItemClickListener { file: FileBean?, view: View? ->
                            activity.onItemClick(
                                file!!,
                                view!!
                            )
                        }
                        activity.fileListAdapter!!.setItemLongClickListener { file: FileBean?, view: View? ->
                            activity.onItemLongClick(
                                file!!,
                                view!!
                            )
                        }
                    } else {
                        adapter.updateData(activity.fileItems, activity.selectionMode)
                        adapter.notifyDataSetChanged()
                    }
                }
                activity.updatePathBar()
                // When keepScroll is false and a folder is open, the list scrolls to that
                // folder's saved position (0 if none) before showing.
                if (!keepScroll && !activity.folderHierarchy.isEmpty()) {
                    // Right after a mode switch, scrollPositions is empty, so this yields 0 and
                    // the list starts at the top.
                    val position = activity.scrollPositions[activity.folderHierarchy.peek()] ?: 0
                    // post queues the scroll for a later main-thread turn, after the adapter and
                    // manager just set are attached to the RecyclerView.
                    activity.binding.recyclerView.post {
                        scrollAndShow(
                            isGrid,
                            activity,
                            position
                        )
                    }
                } else {
                    // With keepScroll, or with no open folder, the list is shown at once without a
                    // scroll call.
                    activity.binding.recyclerView.visibility = View.VISIBLE
                    activity.binding.emptyView.visibility = View.GONE
                }
            }

            // Optionally hide the progress indicator.
            if (hideProgress) {
                // This applies to both the empty and non-empty cases of a redraw.
                activity.binding.progressBar.visibility = View.GONE
            }

            activity.updateActionBarTitle()
        }
    }
}
