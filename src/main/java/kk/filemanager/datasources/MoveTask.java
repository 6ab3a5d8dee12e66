/*
 * Moves each selected entry into a target folder on a worker thread while a "moving" dialog shows
 * which path is being handled, then refreshes the file list. The activity passed in must be a
 * FileManagerMain, because onPostExecute casts it to call resetList.
 */
package kk.filemanager.datasources;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.sylelix.filemanager.R;

import java.util.ArrayList;

import kk.filemanager.activities.FileManagerMain;
import kk.filemanager.utilies.KKFileUtils;

public class MoveTask extends AsyncTask<Void, String, Void>{
	ProgressDialog progressDialog;
	Activity activity;
	ArrayList<FileManagerMainBean> selectedBeans;
	String target;
	
	public MoveTask(Activity activity, ArrayList<FileManagerMainBean> selectedBeans,String target){
		this.activity = activity;
		this.selectedBeans = selectedBeans;
		this.target = target;
	}
	
	@Override
	protected void onPreExecute(){
		super.onPreExecute();
		
		progressDialog = ProgressDialog.show(activity, activity.getString(R.string.moving)+"...", "");
	}
	@Override
	protected Void doInBackground(Void... arg0) {
		for(FileManagerMainBean bean : selectedBeans){
			// publishProgress makes onProgressUpdate run on the UI thread, which puts this path
			// into the message of the dialog created in onPreExecute.
			publishProgress(bean.getFullPath());
			// The source is deleted only when the move reports success.
			if (KKFileUtils.moveToDirectory(bean.getFullPath(), target) == 0) {
				KKFileUtils.deleteFile(bean.getFullPath());
			}
		}
		
		return null;
	}
	
	@Override
	protected void onProgressUpdate(String... values){
		super.onProgressUpdate(values);
		
		progressDialog.setMessage(values[0]);
	}
	
	@Override
	protected void onPostExecute(Void result){
		super.onPostExecute(result);
		
		((FileManagerMain)activity).resetList();
		progressDialog.dismiss();
	}
}
