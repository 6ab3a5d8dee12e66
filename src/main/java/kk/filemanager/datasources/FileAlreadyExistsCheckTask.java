/*
 * Checks, off the UI thread, which of the selected entries would clash by name with entries in a
 * target folder. onPreExecute opens a "Preparing" dialog on the UI thread. doInBackground reduces
 * the beans to bare names and hands them to KKFileUtils.checkTheFileAlreadyExists. onPostExecute
 * receives that list and closes the dialog.
 */
package kk.filemanager.datasources;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.sylelix.filemanager.R;

import java.util.ArrayList;

import kk.filemanager.utilies.KKFileUtils;

public class FileAlreadyExistsCheckTask extends AsyncTask<Void, String, ArrayList<String>>{
	ProgressDialog progressDialog;
	Activity activity;
	ArrayList<FileManagerMainBean> selectedBeans;
	String target;
	
	public FileAlreadyExistsCheckTask(Activity activity, ArrayList<FileManagerMainBean> selectedBeans,String target){
		this.activity = activity;
		this.selectedBeans = selectedBeans;
		this.target = target;
	}
	
	@Override
	protected void onPreExecute(){
		super.onPreExecute();
		
		progressDialog = ProgressDialog.show(activity, activity.getString(R.string.Preparing)+"...", "");
	}
	@Override
	protected ArrayList<String> doInBackground(Void... arg0) {
		// Only names are passed, not full paths, so two selected files with the same name in
		// different folders add the same entry twice.
		ArrayList<String> filenames = new ArrayList<String>();
		for(FileManagerMainBean bean : selectedBeans){
			filenames.add(bean.getName());
		}
		return KKFileUtils.checkTheFileAlreadyExists(filenames, target);
	}
	
	@Override
	protected void onProgressUpdate(String... values){
		super.onProgressUpdate(values);
		
		progressDialog.setMessage(values[0]);
	}
	
	@Override
	protected void onPostExecute(ArrayList<String> result){
		super.onPostExecute(result);
		
		progressDialog.dismiss();
	}
}
