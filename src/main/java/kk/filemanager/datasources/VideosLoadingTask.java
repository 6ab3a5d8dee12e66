/*
 * Finds video files under the external storage root and turns them into list entries for the file
 * manager screen. The constructor fixes the extension set. onPreExecute shows a progress dialog.
 * doInBackground clears the caller's list, walks the tree with getAllFiles, and turns each found
 * path into a FileManagerMainBean. onPostExecute asks the hosting FileManagerMain activity to
 * redraw, then closes the dialog. The list passed in is filled in place, so the activity reads the
 * result from its own list.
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

public class VideosLoadingTask extends AsyncTask<Void, String, Void> {
	ProgressDialog progressDialog;
	/**
	 * Paths of matching video files, in the order the recursive walk meets them.
	 */
	ArrayList<String> allFiles = new ArrayList<String>();
	/**
	 * Distinct parent folders of matching files; the contains check keeps each folder once.
	 */
	ArrayList<String> allFolders = new ArrayList<String>();
	ArrayList<FileManagerMainBean> allFileList;
	ArrayList<String> videoExtensions = new ArrayList<String>();
	Activity activity;
	SharedPreferences prefs;
	
	public VideosLoadingTask(Activity activity, ArrayList<FileManagerMainBean> allFileList, SharedPreferences prefs) {
		this.activity = activity;
		this.allFileList = allFileList;
		this.prefs = prefs;
		
		
		// Only this set decides what counts as video; isVideoFile compares the lower-cased text
		// after the last dot against it.
		videoExtensions.clear();
		videoExtensions.add("mp4");
		videoExtensions.add("3gp");
		videoExtensions.add("flv");
		videoExtensions.add("m4v");
		videoExtensions.add("avi");
		videoExtensions.add("wmv");
		videoExtensions.add("mkv");
		videoExtensions.add("mpeg");
	
		// extensions are compared in lower case
		videoExtensions.add("vob");
		videoExtensions.add("mov");
		videoExtensions.add("mpeg4");
		videoExtensions.add("divx");
	
	    
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.loading) + "...");
	}

	@Override
	protected Void doInBackground(Void... params) {
		// All three lists are emptied first so running the task again does not duplicate entries.
		allFileList.clear();
		this.allFiles.clear();
		this.allFolders.clear();
		
		String defaultPath = Environment.getExternalStorageDirectory().toString();
		getAllFiles(new File(defaultPath));
		
		for(String filePath : this.allFiles) {
			File f = new File(filePath);
			FileManagerMainBean mainBean = new FileManagerMainBean();
			if(f.isDirectory()) {
				mainBean.setFile(false);	
			}
			else{
				mainBean.setFile(true);	
			}
			
			mainBean.setName(f.getName());
			mainBean.setFullPath(f.toString());
			
			// With the showFolderSize preference on, the size comes from KKFileUtils.getFileSize;
			// otherwise it is the plain File.length.
			if(prefs.getBoolean("showFolderSize", false)) {
				mainBean.setFilesize(KKFileUtils.getFileSize(f));
			}
			else{
				mainBean.setFilesize(new File(mainBean.getFullPath()).length());
			}
			
			mainBean.setModifiedDate(f.lastModified());
			allFileList.add(mainBean);
		}
		
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		// refresh listview
		((FileManagerMain)activity).reloadListItems();
		((FileManagerMain)activity).loadFolderHeirarchyDisplay();
		
		// The dialog is dismissed only after both refreshes, so the user cannot act on a
		// half-updated list.
		progressDialog.dismiss();
	}
	
	public void getAllFiles(File aFile) {
        // The try wraps each recursive call, so an exception on one entry skips only that entry
        // and the loop in its parent goes on with the siblings.
        try {
        	
        	Common.logI("GetImaegFiles", "@@@@@@@@@@@@@@@@ " + aFile.getName());

            if (aFile.isFile()) {
                if (isVideoFile(aFile.getName())) {
                    if (!allFolders.contains(aFile.getParent())) {
                        allFolders.add(aFile.getParent());
                    }
                    allFiles.add(aFile.toString());
                }
            } else if (aFile.isDirectory() && !isHiddenFile(aFile)) {
                 File[] listOfFiles = aFile.listFiles();
                 // listFiles returns null for folders that cannot be read; those are skipped.
                 if (listOfFiles != null) {
                    for (int i = 0; i < listOfFiles.length; i++) {
                    	getAllFiles(listOfFiles[i]);
                    }
                 }
             }
              
        } catch (Exception e) {
        	System.out.println(e);
        }
	}
	
	private boolean isHiddenFile(File f) {
		String actualPath = f.toString();
		// Takes the text after the last slash; for "/sdcard/.thumbs" that is ".thumbs", which
		// counts as hidden.
		String extractValue = actualPath.substring(actualPath.lastIndexOf("/") + 1);
		if(extractValue.startsWith(".")) {
			return true;
		}
		
		return false;
	}
	
	private boolean isVideoFile(String filename) {
		// For "Clip.MP4" the text after the last dot is "MP4", lower-cased to "mp4", which
		// matches. A name without a dot is compared whole, because lastIndexOf gives -1 and the
		// substring starts at 0.
		String extractValue = filename.substring(filename.lastIndexOf(".") + 1, filename.length());
		if(videoExtensions.contains(extractValue.toLowerCase())) {
			return true;
		}
		
		return false;
	}
}
