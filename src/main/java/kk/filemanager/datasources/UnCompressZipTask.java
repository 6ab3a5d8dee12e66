/*
 * Extracts a zip archive into a target folder on a worker thread while an "uncompressing" dialog
 * shows, then refreshes the FileManagerMain list. The whole extraction is one call to
 * KKCompressUtils.deCompressZip. The activity passed in must be a FileManagerMain because
 * onPostExecute casts it.
 */
package kk.filemanager.datasources;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.sylelix.filemanager.R;

import kk.filemanager.activities.FileManagerMain;
import kk.filemanager.utilies.KKCompressUtils;

public class UnCompressZipTask extends AsyncTask<Void, String, Void>{
	ProgressDialog progressDialog;
	Activity activity;
	String filename;
	String target;
	
	public UnCompressZipTask(Activity activity, String filename,String target){
		this.activity = activity;
		this.filename = filename;
		this.target = target;
	}
	
	@Override
	protected void onPreExecute(){
		super.onPreExecute();
		
		progressDialog = ProgressDialog.show(activity, activity.getString(R.string.uncompressing)+"...", "");
	}
	@Override
	protected Void doInBackground(Void... arg0) {
		KKCompressUtils.deCompressZip(filename, target);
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
