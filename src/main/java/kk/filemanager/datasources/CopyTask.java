/*
 * Copies each selected item into the target folder on a background thread, one at a time in list
 * order. Meanwhile a progress dialog shows the path being copied. When every copy call has
 * returned, onPostExecute on the UI thread resets the FileManagerMain list and closes the dialog.
 */
package kk.filemanager.datasources;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.sylelix.filemanager.R;

import java.util.ArrayList;

import kk.filemanager.activities.FileManagerMain;
import kk.filemanager.utilies.KKFileUtils;

public class CopyTask extends AsyncTask<Void, String, Void> {
	ProgressDialog progressDialog;
	Activity activity;
	ArrayList<FileManagerMainBean> selectedBeans;
	String target;
	boolean firstTime;
	
	public CopyTask(Activity activity, ArrayList<FileManagerMainBean> selectedBeans, String target) {
		this.activity = activity;
		this.selectedBeans = selectedBeans;
		this.target = target;
		firstTime = true;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = ProgressDialog.show(activity, activity.getString(R.string.copying) + "...", "");
	}
	
	@Override
	protected Void doInBackground(Void... arg0) {
		for(FileManagerMainBean selectedBean : selectedBeans) {
			// Published before the copy starts, so the message names the item in progress rather
			// than the one just finished.
			publishProgress(selectedBean.getFullPath());
			KKFileUtils.copyFile(selectedBean.getFullPath(), target);
		}
		return null;
	}
	
	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
		// values[0] is the single path passed to each publishProgress call.
		progressDialog.setMessage(values[0]);
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		((FileManagerMain)activity).resetList();
		// The activity passed in must be a FileManagerMain for the cast above to succeed, and the
		// list is reset before the dialog goes away.
		progressDialog.dismiss();
	}

}
