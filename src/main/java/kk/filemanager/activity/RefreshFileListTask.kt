package kk.filemanager.activity

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.files.FileListAdapter
import app.files2.FileBean
import app.files2.FileCategory
import data.getListViewType
import data.isGridView

/**
 * Redraws the file list, or pops one folder when going back. Touches views, so it must run on the
 * main thread.
 */
class RefreshFileListTask(
    private val goBack: Boolean,
    private val activity: FileViewerActivity,
    private val restoreScroll: Boolean,
    private val hideProgress: Boolean
) {
    companion object {
        private fun scrollAndShow(
            isGrid: Boolean,
            activity: FileViewerActivity,
            position: Int
        ) {
            // GridLayoutManager extends LinearLayoutManager, so one scroll call serves both modes.
            val layoutManager: LinearLayoutManager = if (isGrid) activity.gridLayoutManager else activity.linearLayoutManager
            layoutManager.scrollToPosition(position)
            activity.getBinding().recyclerView.visibility = View.VISIBLE
            activity.getBinding().emptyView.visibility = View.GONE
        }
    }
    fun runSuspend() {
        // Go back to the previous folder in the hierarchy.
        if (goBack && activity.currentCategory == FileCategory.NORMAL) {
            // Going back with an empty stack does nothing. Back only applies to the NORMAL
            // category; other categories fall through to a redraw.
            if (!activity.folderHierarchy.isEmpty()) {
                val previousFolder = activity.folderHierarchy.pop()
                activity.navigateTo(previousFolder)
            }
        } else {
            // An empty folder shows only the empty view, and the adapter is left as it was.
            if (activity.currentFiles.size == 0) {
                activity.getBinding().recyclerView.visibility = View.GONE
                activity.getBinding().emptyView.visibility = View.VISIBLE
            } else {
                val isGrid = isGridView(activity)
                if (isGrid) {
                    // Switching to grid mode: show only after scrolling to saved position if any.
                    activity.getBinding().emptyView.visibility = View.GONE
                    // Kept hidden until scrolled, so the list never visibly jumps from the top to
                    // the saved position.
                    activity.getBinding().recyclerView.visibility = View.GONE
                    val adapter = activity.fileListAdapter
                    // Rebuilds only on the first draw or on a switch from list mode. Saved
                    // positions are dropped whenever the layout is rebuilt; otherwise the data is
                    // swapped in place.
                    if (adapter == null || !adapter.isGridMode) {
                        // Clear saved scroll positions
                        activity.folderScrollPositions.clear()

                        // The span count comes from getListViewType.
                        activity.gridLayoutManager =
                            GridLayoutManager(
                                activity,
                                getListViewType(activity, false)
                            )
                        activity.getBinding().recyclerView.setLayoutManager(activity.gridLayoutManager)
                        activity.fileListAdapter = FileListAdapter(
                            activity,
                            activity.currentFiles,
                            activity.isMultiSelect,
                            true
                        )
                        activity.getBinding().recyclerView.setAdapter(activity.fileListAdapter)
                        // These listeners assert non-null, so a null file or view from the adapter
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
                        // Redraws every row, since no per-item diff is computed.
                        adapter.updateData(activity.currentFiles, activity.isMultiSelect)
                        adapter.notifyDataSetChanged()
                    }
                } else {
                    // Switching to list mode: show only after scrolling to saved position if any.
                    activity.getBinding().emptyView.visibility = View.GONE
                    activity.getBinding().recyclerView.visibility = View.GONE
                    val adapter = activity.fileListAdapter
                    // Mirrors the grid branch: rebuilds only when there is no adapter or it is in
                    // grid mode.
                    if (adapter == null || adapter.isGridMode) {
                        // Clear saved scroll positions
                        activity.folderScrollPositions.clear()

                        activity.linearLayoutManager =
                            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                        activity.getBinding().recyclerView.setLayoutManager(activity.linearLayoutManager)
                        activity.fileListAdapter = FileListAdapter(
                            activity,
                            activity.currentFiles,
                            activity.isMultiSelect,
                            false
                        )
                        activity.getBinding().recyclerView.setAdapter(activity.fileListAdapter)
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
                        adapter.updateData(activity.currentFiles, activity.isMultiSelect)
                        adapter.notifyDataSetChanged()
                    }
                }
                activity.updatePathIndicator()
                // When restoreScroll is false and a folder is open, the list scrolls to that
                // folder's saved position (0 if none) before showing.
                if (!restoreScroll && !activity.folderHierarchy.isEmpty()) {
                    val position = activity.folderScrollPositions[activity.folderHierarchy.peek()] ?: 0
                    // The post defers the scroll until after the pending layout pass, when the new
                    // items can be scrolled to.
                    activity.getBinding().recyclerView.post {
                        scrollAndShow(
                            isGrid,
                            activity,
                            position
                        )
                    }
                } else {
                    // Shown at once, without scrolling.
                    activity.getBinding().recyclerView.visibility = View.VISIBLE
                    activity.getBinding().emptyView.visibility = View.GONE
                }
            }

            // Optionally hide the progress indicator.
            if (hideProgress) {
                activity.setProgressVisible(false)
            }

            // The toolbar is updated on every non-back path, including an empty folder.
            activity.updateToolbar()
        }
    }
}
