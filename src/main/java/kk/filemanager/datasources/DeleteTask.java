/*
 * Deletes each selected item through KKFileUtils.deleteFile on a background thread, in list order.
 * A progress dialog names the path being removed, and each item also gets a log line. Afterwards
 * the UI thread resets the FileManagerMain list and then closes the dialog.
 */
package kk.filemanager.datasources;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.sylelix.filemanager.R;

import java.util.ArrayList;

import kk.filemanager.activities.FileManagerMain;
import kk.filemanager.utilies.Common;
import kk.filemanager.utilies.KKFileUtils;

public class DeleteTask extends AsyncTask<Void, String, Void> {
	ProgressDialog progressDialog;
	Activity activity;
	ArrayList<FileManagerMainBean> selectedBeans;
	public DeleteTask(Activity activity, ArrayList<FileManagerMainBean> selectedBeans) {
		this.activity = activity;
		this.selectedBeans = selectedBeans;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = ProgressDialog.show(activity, activity.getString(R.string.deleting) + "...", "");
	}
	
	@Override
	protected Void doInBackground(Void... arg0) {
		for(FileManagerMainBean selectedBean : selectedBeans) {
			Common.logI("DeleteTask", "@@@@@@@@@@ selectedBean " + selectedBean.getFullPath());
			// The path is published before deletion, so the dialog names the item being worked on
			// rather than the previous one.
			publishProgress(selectedBean.getFullPath());
			KKFileUtils.deleteFile(selectedBean.getFullPath());
		}
		return null;
	}
	
	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
		// Shows the single path published for the current item.
		progressDialog.setMessage(values[0]);
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		((FileManagerMain)activity).resetList();
		// The cast above requires the activity to be a FileManagerMain, and the list is reset
		// before the dialog is dismissed.
		progressDialog.dismiss();
	}

}
