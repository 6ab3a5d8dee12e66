/*
 * Compresses a path into a zip target on a background thread behind a progress dialog, then has
 * FileManagerMain reset its list. The dialog opens in onPreExecute and closes in onPostExecute,
 * both on the UI thread, while KKCompressUtils.compressZip runs in doInBackground.
 */
package kk.filemanager.datasources;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.sylelix.filemanager.R;

import kk.filemanager.activities.FileManagerMain;
import kk.filemanager.utilies.KKCompressUtils;

public class CompressZipTask extends AsyncTask<Void, String, Void> {
	ProgressDialog progressDialog;
	Activity activity;
	String filename; 
	String target;
	
	public CompressZipTask(Activity activity, String filename, String target) {
		this.activity = activity;
		this.filename = filename;
		this.target = target;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = ProgressDialog.show(activity, activity.getString(R.string.compressing_zip) + "...", "");
	}
	
	@Override
	protected Void doInBackground(Void... arg0) {
		KKCompressUtils.compressZip(filename, target);
		return null;
	}
	
	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
		// Shows the latest published string as the dialog message.
		progressDialog.setMessage(values[0]);
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		((FileManagerMain)activity).resetList();
		// The dialog is dismissed after resetList, so it stays up while the list is reset. The
		// cast above requires the activity to be a FileManagerMain.
		progressDialog.dismiss();
	}

}
