/*
 * Builds the list of jpg and png files found anywhere under external storage and hands it to the
 * FileManagerMain screen. doInBackground clears the caller's allFileList, walks the storage tree
 * through getAllFiles to fill allFiles with matching paths, then makes a FileManagerMainBean for
 * each path. onPostExecute, on the UI thread, has the activity redraw from that same list and
 * closes the loading dialog.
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

public class PhotosLoadingTask extends AsyncTask<Void, String, Void>{
	ArrayList<FileManagerMainBean> allFileList;
	ProgressDialog progressDialog;
	Activity activity;
	SharedPreferences prefs;
	ArrayList<String> allFiles = new ArrayList<String>();
	ArrayList<String> allFolders = new ArrayList<String>();
	
	public PhotosLoadingTask(Activity activity, ArrayList<FileManagerMainBean> allFileList, SharedPreferences prefs){
		this.activity = activity;
		this.allFileList = allFileList;
		this.prefs = prefs;
	}
	
	
	@Override
	protected void onPreExecute(){
		super.onPreExecute();
		progressDialog = ProgressDialog.show(activity, "",
				activity.getString(R.string.loading)+"...");
	}
	
	@Override
	protected Void doInBackground(Void... arg0) {
		// Clearing the shared list and both path lists first keeps a second run from stacking onto
		// the first.
		allFileList.clear();
		allFiles.clear();
		allFolders.clear();
		
		String path = Environment.getExternalStorageDirectory().toString();
		getAllFiles(new File(path));
		
		for(String filePath : allFiles){
			File file = new File(filePath);
			FileManagerMainBean bean = new FileManagerMainBean();
			if(file.isDirectory()){
				bean.setFile(false);// not a file, it is a folder
			}else{
				bean.setFile(true);
			}
			bean.setName(file.getName());
			bean.setFullPath(file.toString());
			// With showFolderSize set, the size comes from KKFileUtils.getFileSize; otherwise
			// File.length() is used, which gives 0 if the file vanished after the walk.
			if(prefs.getBoolean("showFolderSize", false)){
				bean.setFilesize(KKFileUtils.getFileSize(file));
			}else{
				bean.setFilesize(new File(bean.getFullPath()).length());
			}
			bean.setModifiedDate(file.lastModified());
			allFileList.add(bean);
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result){
		super.onPostExecute(result);
		((FileManagerMain)activity).reloadListItems();
		((FileManagerMain)activity).loadFolderHeirarchyDisplay();
		progressDialog.dismiss();
	}
	
	public  void getAllFiles(File aFile) {
        try {
        	Common.logI("GetImaegFiles", "@@@@@@@@@@@@@@@@ "+aFile.getName());
        	if(aFile.isFile()){
        		if(isImageFile(aFile.getName())){
        			if(!allFolders.contains(aFile.getParent())){
        				allFolders.add(aFile.getParent());
        			}
        			allFiles.add(aFile.toString());
        		}
        	}else if (aFile.isDirectory() && !isHiddenFile(aFile)) {
                File[] listOfFiles = aFile.listFiles();
                // An unreadable folder makes listFiles return null, and the walk just moves on.
                if(listOfFiles!=null) { 
                    for (int i = 0; i < listOfFiles.length; i++)
                        getAllFiles(listOfFiles[i]);
                }
            }
        } catch (Exception e) {
            System.out.println(e);
        }
    }
	
	private boolean isHiddenFile(File f){
		String path = f.toString();
		boolean isHidden;
		// If the path has no "/", idx is -1 and substring(0) uses the whole path as the name.
		int idx = path.lastIndexOf("/");
		String name = path.substring(idx + 1);
		
		//now check whether the file or folder starts with "." because they are hidden ones we do not want to include in the list
		if(name.startsWith(".")){
			isHidden = true;
		}else{
			isHidden = false;
		}
		return isHidden;
	}
	
	private boolean isImageFile(String filename){
		// The raw ending is matched in all-lower or all-upper case only: "a.jpg" and "B.PNG"
		// count, "c.Jpg" and "d.jpeg" do not.
		return filename.endsWith("jpg") || filename.endsWith("JPG") || filename.endsWith("png") || filename.endsWith("PNG");
	}
}
