package sortdialog

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.widget.TextView
import app.files2.FileBean
import com.sylelix.filemanager.R
import kk.filemanager.utilies.KKFileUtils
import java.io.File
import java.text.SimpleDateFormat

/**
 * Shows the details of the chosen files like the classic FilePropertiesDialog, with its layout.
 * One item shows its size, date and file and folder counts; several show their names and total size.
 */
class FileActionHandler(context: Context, selectedBeans: List<FileBean>) {
    init {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(context.getString(R.string.Properties))
        builder.setCancelable(true)
        val view = View.inflate(context, R.layout.file_properties_dialog, null)
        val nameView = view.findViewById<TextView>(R.id.fpd_name)
        val pathView = view.findViewById<TextView>(R.id.fpd_path)
        val sizeView = view.findViewById<TextView>(R.id.fpd_size)
        val dateView = view.findViewById<TextView>(R.id.fpd_date)
        val filesView = view.findViewById<TextView>(R.id.fpd_files)
        val foldersView = view.findViewById<TextView>(R.id.fpd_folders)
        builder.setView(view)
        builder.setNegativeButton(context.getString(R.string.ok), null)
        if (selectedBeans.size != 1) {
            var names = ""
            var size = 0L
            for (bean in selectedBeans) {
                names += bean.name + " ,"
                size += KKFileUtils.getFileSize(File(bean.fullPath))
            }
            nameView.text = ": $names"
            pathView.text = ": " + selectedBeans[0].fullPath
            sizeView.text = ": " + KKFileUtils.getHumanReadableSizeValue(size, false)
            dateView.text = ": - "
            filesView.text = ": - "
            foldersView.text = ": - "
        } else {
            val bean = selectedBeans[0]
            nameView.text = ": " + bean.name
            pathView.text = ": " + bean.fullPath
            sizeView.text = ": " + KKFileUtils.getFileSize(bean.fullPath)
            dateView.text = ": " + SimpleDateFormat("dd MMM yyyy HH:mm:ss").format(File(bean.fullPath).lastModified())
            val counts = KKFileUtils.getFileAndFolderCount(bean.fullPath)
            filesView.text = ": " + counts[0] + " " + context.getString(R.string.items)
            foldersView.text = ": " + counts[1] + " " + context.getString(R.string.items)
        }
        builder.create().show()
    }
}
