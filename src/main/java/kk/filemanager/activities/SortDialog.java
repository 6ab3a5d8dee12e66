/*
 * Shows a single-choice dialog for picking the file list's sort key, with the Ascending and
 * Descending buttons choosing the direction. The choice is stored as one integer under
 * "sort_order": 1 and 2 for name, 3 and 4 for date, 5 and 6 for size, where odd means ascending
 * and even means descending. Either button saves the code and then asks the activity to reload its
 * list. getDefaultSelectedValue maps the stored code back to the item that starts checked.
 */
package kk.filemanager.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.sylelix.filemanager.R;

import java.util.ArrayList;

import kk.filemanager.datasources.FileManagerMainBean;

public class SortDialog {

	public SortDialog(final FileManagerMain context, final ArrayList<FileManagerMainBean> listValues, final SharedPreferences prefs) {
		final String[] items = { context.getString(R.string.by_name),
				context.getString(R.string.by_date),
				context.getString(R.string.by_size) };

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.Sort));


		// Starting with an item checked means getCheckedItemPosition yields 0, 1 or 2 when a
		// button is pressed.
		builder.setSingleChoiceItems(items, getDefaultSelectedValue(prefs), null);

		builder.setPositiveButton(context.getString(R.string.Ascending),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// The checked row is read from the dialog's own list view, since no
						// single-choice listener is set.
						int selectedPosition = ((AlertDialog) dialog)
								.getListView().getCheckedItemPosition();						
							switch (selectedPosition) {
							case 0: // selected by name
								// commit() writes synchronously, so the new code is stored before
								// reloadListItems runs.
								prefs.edit().putInt("sort_order", 1).commit();
								break;
							case 1: // selected by date
								prefs.edit().putInt("sort_order", 3).commit();
								break;
							case 2: // selected by size
								prefs.edit().putInt("sort_order", 5).commit();
								break;
							}
						context.reloadListItems();
					}
				});
		builder.setNegativeButton(context.getString(R.string.Descending),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						int selectedPosition = ((AlertDialog) dialog)
								.getListView().getCheckedItemPosition();
						
							// Same positions as the ascending handler, each mapped to the even
							// code one above; for example, date gives 4 instead of 3.
							switch (selectedPosition) {
							case 0: // selected by name
								prefs.edit().putInt("sort_order", 2).commit();
								break;
							case 1: // selected by date
								prefs.edit().putInt("sort_order", 4).commit();
								break;
							case 2: // selected by size
								prefs.edit().putInt("sort_order", 6).commit();
								break;
							}
						context.reloadListItems();
					}
				});

		builder.create().show();
	}

	private int getDefaultSelectedValue(SharedPreferences prefs) {
		int defaultSelectedValue = 0;
		// A missing preference reads as 1, which is name ascending. A code outside 1 to 6 matches
		// no case and also checks the name item. Example: a stored 6, size descending, checks item
		// 2.
		int sortOrder = prefs.getInt("sort_order", 1);
		switch (sortOrder) {
		case 1:
		case 2:
			defaultSelectedValue = 0;
			break;
		case 3:
		case 4:
			defaultSelectedValue = 1;
			break;
		case 5:
		case 6:
			defaultSelectedValue = 2;
			break;
		}
		
		return defaultSelectedValue;
	}

}
