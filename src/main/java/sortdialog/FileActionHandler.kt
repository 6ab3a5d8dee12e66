package sortdialog

import android.content.Context
import app.files2.FileBean
import kk.filemanager.activities.FilePropertiesDialog
import kk.filemanager.datasources.FileManagerMainBean

/**
 * Shows the details of the chosen files in the classic FilePropertiesDialog, which reads only
 * each item's name and path. One item shows its size, date and file and folder counts; several
 * show their names and total size.
 */
class FileActionHandler(context: Context, selectedBeans: List<FileBean>) {
    init {
        val beans = ArrayList<FileManagerMainBean>()
        for (bean in selectedBeans) {
            val item = FileManagerMainBean()
            item.name = bean.name
            item.fullPath = bean.fullPath
            beans.add(item)
        }
        FilePropertiesDialog(context, beans)
    }
}
