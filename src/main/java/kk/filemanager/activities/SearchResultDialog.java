/*
 * Turns the path strings from a search into a dialog listing the matches, and opens a tapped entry
 * through the hosting FileManagerMain. The constructor filters the paths and converts them into
 * beans in searchFileList. The inner adapter reads that list on demand, so the list built after
 * setAdapter is what the rows show. A tap hands its position and the same list to the activity,
 * then closes the dialog through the stored alertDialog.
 */
package kk.filemanager.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylelix.filemanager.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import kk.filemanager.datasources.ChooseResource;
import kk.filemanager.datasources.FileManagerMainBean;
import kk.filemanager.utilies.Common;
import kk.filemanager.utilies.KKFileUtils;

public class SearchResultDialog {
	/**
	 * Shared by the constructor, the click listener and the adapter; rows appear in its order, so
	 * a row position indexes it directly.
	 */
	ArrayList<FileManagerMainBean> searchFileList;
	/**
	 * Assigned only after the listener is set, which works because a tap can only arrive once the
	 * dialog has been shown.
	 */
	AlertDialog alertDialog;
	SharedPreferences prefs;

	public SearchResultDialog(final Context context,
			ArrayList<String> searchResultFilenames) {
		searchFileList = new ArrayList<FileManagerMainBean>();
		prefs = PreferenceManager.getDefaultSharedPreferences(context);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.search_result));
		builder.setCancelable(true);

		ListView list = new ListView(context);
		list.setCacheColorHint(Color.TRANSPARENT);

		// The adapter holds no copy of the data and reads searchFileList on each call, so filling
		// the list afterwards is enough before show().
		list.setAdapter(new SearchResultAdapter(context));

		searchFileList.clear();
		for (String resultFile : searchResultFilenames) {
			File file = new File(resultFile);
			// Dot-prefixed names are dropped only when hidden files are turned off; the preference
			// defaults to showing them.
			if (file.getName().startsWith(".")
					&& !prefs.getBoolean("showHiddenFiles", true))
				continue;

			FileManagerMainBean bean = new FileManagerMainBean();
			if (file.isDirectory())
				bean.setFile(false);
			else
				bean.setFile(true);

			bean.setName(file.getName());
			bean.setFullPath(file.toString());

			// With showFolderSize on, the size comes from KKFileUtils.getFileSize on the file;
			// otherwise it comes from File.length(), which reads only the entry's own length.
			if (prefs.getBoolean("showFolderSize", false))
				bean.setFilesize(KKFileUtils.getFileSize(file));
			else
				bean.setFilesize(new File(bean.getFullPath()).length());

			bean.setModifiedDate(file.lastModified());
			searchFileList.add(bean);
		}

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// The position indexes the filtered searchFileList, not searchResultFilenames, because
			// hidden entries may have been skipped.
			@Override
			public void onItemClick(AdapterView<?> arg0, View v,
					final int position, long id) {
				((FileManagerMain) context).openFileOrDirectory(position,
						searchFileList);
				alertDialog.dismiss();
			}
		});

		builder.setView(list);

		alertDialog = builder.create();
		alertDialog.show();
	}

	class SearchResultAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private SimpleDateFormat sdf;

		public SearchResultAdapter(Context context) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
		}

		@Override
		public int getCount() {
			return searchFileList.size();
		}

		@Override
		public Object getItem(int position) {
			return searchFileList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are not used for this list, so every row reports 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows keep their ViewHolder in the view tag, so the findViewById lookups run
			// only once per inflated row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.filemanagermain_child,
						null);
				holder.img = (ImageView) convertView.findViewById(R.id.iconImg);
				holder.txtName = (TextView) convertView
						.findViewById(R.id.titleText);
				holder.multiselectIcon = (ImageView) convertView
						.findViewById(R.id.multiselect_icon);
				holder.fileInfo = (TextView) convertView
						.findViewById(R.id.fileInfoText);
				holder.fileDate = (TextView) convertView
						.findViewById(R.id.fileDateText);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			FileManagerMainBean bean = searchFileList.get(position);
			// Rows show the full path rather than the name. Ellipsizing is off and wrapping is on,
			// so long paths are not cut.
			holder.txtName.setText(bean.getFullPath());
			holder.txtName.setEllipsize(null);
			holder.txtName.setSingleLine(false);
			holder.fileInfo.setText(Common.getFileInfo(
					new File(bean.getFullPath()), bean.getFilesize(),
					prefs.getBoolean("showFolderSize", false)));
			holder.fileDate.setText(sdf.format(bean.getModifiedDate()));

			int resId;
			resId = ChooseResource.getApsoluteIcon(bean.getFullPath());

			holder.img.setImageResource(resId);
			// This list has no multi-select mode, so the selection marker is hidden on every row,
			// recycled ones included.
			holder.multiselectIcon.setVisibility(View.INVISIBLE);

			return convertView;
		}

		private class ViewHolder {
			ImageView img;
			TextView txtName, fileInfo, fileDate;
			ImageView multiselectIcon;
		}
	}
}
