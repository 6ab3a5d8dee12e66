/*
 * Builds a downloads listing by walking the whole primary external storage tree on a background
 * thread. It collects every file whose parent path contains "download" in any letter case. The
 * matching paths become beans written into the caller's allFileList in place. On the UI thread the
 * activity then reloads its list and its folder-path display before the loading dialog closes.
 * Directories whose names start with a dot are not entered.
 */
package kk.filemanager.datasources;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;

import com.sylelix.filemanager.R;

import java.io.File;
import java.util.ArrayList;

import kk.filemanager.activities.FileManagerMain;
import kk.filemanager.utilies.Common;
import kk.filemanager.utilies.KKFileUtils;

public class DownloadsLoadingTask extends AsyncTask<Void, String, Void> {
	/**
	 * Owned by the caller and cleared at the start of each run, so it holds only this run's
	 * results.
	 */
	ArrayList<FileManagerMainBean> allFileList;
	/**
	 * allFiles holds matching file paths in walk order; allFolders keeps each distinct parent
	 * folder once.
	 */
	ArrayList<String> allFiles, allFolders;
	SharedPreferences prefs;
	ProgressDialog progressDialog;
	Activity activity;

	public DownloadsLoadingTask(Activity activity,
			ArrayList<FileManagerMainBean> allFileList, SharedPreferences prefs) {
		allFiles = new ArrayList<String>();
		allFolders = new ArrayList<String>();
		this.activity = activity;
		this.allFileList = allFileList;
		this.prefs = prefs;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.loading)
				+ "...");
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		allFileList.clear();
		allFiles.clear();
		allFolders.clear();
		String extStorage = Environment.getExternalStorageDirectory()
				.toString();

		getAllFiles(new File(extStorage));

		for (String resultFile : allFiles) {
			File file = new File(resultFile);
			FileManagerMainBean bean = new FileManagerMainBean();
			if (file.isDirectory())
				bean.setFile(false);
			else
				bean.setFile(true);

			bean.setName(file.getName());
			bean.setFullPath(file.toString());

			// Recursive size only when showFolderSize is on; otherwise the size is File.length()
			// of the entry itself.
			if (prefs.getBoolean("showFolderSize", false))
				bean.setFilesize(KKFileUtils.getFileSize(file));
			else
				bean.setFilesize(new File(bean.getFullPath()).length());

			bean.setModifiedDate(file.lastModified());
			allFileList.add(bean);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		((FileManagerMain)activity).reloadListItems();
		((FileManagerMain)activity).loadFolderHeirarchyDisplay();
		progressDialog.dismiss();
	}

	public void getAllFiles(File aFile) {
		try {
			Common.logI("GetImaegFiles", "@@@@@@@@@@@@@@@@ " + aFile.getName());

			// The test below is on the whole parent path, not just the last folder name. So files
			// in "/sdcard/Download", "/sdcard/Download/sub" and "/sdcard/MyDownloads" all match.
			if (aFile.isFile()) {
				// Collect only files whose parent folder looks like a download folder
				if (aFile.getParent().toLowerCase().contains("download")) {
					if (!allFolders.contains(aFile.getParent()))
						allFolders.add(aFile.getParent());
					allFiles.add(aFile.toString());
				}
			} else if (aFile.isDirectory() && !isHiddenFile(aFile)) {
				File[] listOfFiles = aFile.listFiles();
				// listFiles returns null for folders that cannot be listed, so those are skipped.
				if (listOfFiles != null) {
					for (int i = 0; i < listOfFiles.length; i++)
						getAllFiles(listOfFiles[i]);
				}
			}
		} catch (Exception e) {
			// Each recursive call has its own catch, so a failure on one entry is printed and its
			// siblings are still visited.
			System.out.println(e);
		}
	}

	private boolean isHiddenFile(File f) {
		String path = f.toString();
		// Example: "/sdcard/.thumbnails" gives ".thumbnails", which counts as hidden. Only
		// directories reach this test, so dot-prefixed files are still collected.
		String extractFileName = path.substring(path.lastIndexOf("/") + 1);
		return extractFileName.startsWith(".");
	}
}
