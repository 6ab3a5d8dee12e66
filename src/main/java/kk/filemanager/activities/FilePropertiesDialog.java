/*
 * Builds and at once shows a read-only properties dialog for the selected files, so constructing
 * the object is what displays it. One selection gets its own name, path, size, modification time
 * and file and folder counts. Several selections get a joined name list and a summed size, with
 * the per-item fields shown as "-".
 */
package kk.filemanager.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sylelix.filemanager.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import kk.filemanager.datasources.FileManagerMainBean;
import kk.filemanager.utilies.KKFileUtils;

public class FilePropertiesDialog {

	public FilePropertiesDialog(Context context,
			ArrayList<FileManagerMainBean> selectedBeans) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.Properties));
		builder.setCancelable(true);
		View view = View.inflate(context, R.layout.file_properties_dialog,
				null);
		TextView fpd_name = (TextView) view.findViewById(R.id.fpd_name);
		TextView fpd_path = (TextView) view.findViewById(R.id.fpd_path);
		TextView fpd_size = (TextView) view.findViewById(R.id.fpd_size);
		TextView fpd_date = (TextView) view.findViewById(R.id.fpd_date);
		TextView fpd_files = (TextView) view.findViewById(R.id.fpd_files);
		TextView fpd_folders = (TextView) view.findViewById(R.id.fpd_folders);

		builder.setView(view);

		builder.setNegativeButton(context.getString(R.string.ok), null);

		// Needs at least one bean, since both branches read selectedBeans.get(0); any count other
		// than one takes this summary branch.
		if (selectedBeans.size() != 1) {
			String name = "";
			long size = 0;
			for (FileManagerMainBean fileManagerMainBean : selectedBeans) {
				// Each name is followed by " ,", so two files a and b give "a ,b ,".
				name += fileManagerMainBean.getName() + " ,";
				size += KKFileUtils.getFileSize(new File(fileManagerMainBean.getFullPath()));
			}
			
			fpd_name.setText(": " + name);
			// For several selections, only the first item's path is shown.
			fpd_path.setText(": " + selectedBeans.get(0).getFullPath());			
			fpd_size.setText(": " + KKFileUtils.getHumanReadableSizeValue(size, false));
			fpd_date.setText(": " + "- ");
			fpd_files.setText(": " + "- ");
			fpd_folders.setText(": " + "- ");
		} else {
			FileManagerMainBean bean = selectedBeans.get(0);
			fpd_name.setText(": " + bean.getName());
			fpd_path.setText(": " + bean.getFullPath());
			// The single case passes the path string to getFileSize and shows its result as is.
			// The summary branch instead formats its summed total through
			// getHumanReadableSizeValue.
			fpd_size.setText(": " + KKFileUtils.getFileSize(bean.getFullPath()));
			
			SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
			fpd_date.setText(": " + sdf.format(new File(bean.getFullPath())
					.lastModified()));
			
			// Going by the views they fill, counts[0] is shown as files and counts[1] as folders.
			int[] counts = KKFileUtils.getFileAndFolderCount(bean.getFullPath());
			fpd_files.setText(": " + counts[0] + " " + context.getString(R.string.items));
			fpd_folders.setText(": " + counts[1] + " " + context.getString(R.string.items));
		}

		builder.create().show();

	}

}
