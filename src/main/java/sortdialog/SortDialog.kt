package sortdialog

import android.app.AlertDialog
import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import app.files2.PreferencesKt.getSortOrder
import app.files2.PreferencesKt.setSortOrder
import com.sylelix.filemanager.R
import kk.filemanager.activity.FileViewerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Same choices as the classic SortDialog: "sort_order" is 1/2 by name, 3/4 by date, 5/6 by size,
 * odd ascending and even descending. The shown list is then sorted and redrawn.
 */
class SortDialog(private val activity: FileViewerActivity) {
    init {
        val items = arrayOf(
            activity.getString(R.string.by_name),
            activity.getString(R.string.by_date),
            activity.getString(R.string.by_size)
        )
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(activity.getString(R.string.Sort))
        val checked = when (getSortOrder(activity)) {
            3, 4 -> 1
            5, 6 -> 2
            else -> 0
        }
        builder.setSingleChoiceItems(items, checked, null)
        builder.setPositiveButton(activity.getString(R.string.Ascending)) { dialog, _ -> applyChoice(dialog, 1) }
        builder.setNegativeButton(activity.getString(R.string.Descending)) { dialog, _ -> applyChoice(dialog, 2) }
        builder.create().show()
    }

    /**
     * Row 0, 1 or 2 gives sort_order row * 2 + 1 for ascending, row * 2 + 2 for descending.
     */
    private fun applyChoice(dialog: DialogInterface, ascendingOrDescending: Int) {
        val position = (dialog as AlertDialog).listView.checkedItemPosition
        if (position in 0..2) {
            setSortOrder(activity, position * 2 + ascendingOrDescending)
        }
        activity.lifecycleScope.launch(Dispatchers.Main) {
            activity.sortFileList()
            activity.refreshFileList(false, false, false)
        }
    }
}
