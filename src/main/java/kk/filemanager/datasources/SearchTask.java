/*
 * Searches all of external storage for searchText on a worker thread under a "searching" dialog,
 * then shows the matching paths in a SearchResultDialog. The matching itself is done by
 * KKFileUtils.searchInDirectory.
 */
package kk.filemanager.datasources;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Environment;

import com.sylelix.filemanager.R;

import java.util.ArrayList;

import kk.filemanager.activities.SearchResultDialog;
import kk.filemanager.utilies.Common;
import kk.filemanager.utilies.KKFileUtils;

public class SearchTask extends AsyncTask<Void, String, ArrayList<String>>{
	ProgressDialog progressDialog;
	Activity activity;
	String searchText;
	
	public SearchTask(Activity activity, String searchText){
		this.activity = activity;
		this.searchText = searchText;
	}
	
	@Override
	protected void onPreExecute(){
		super.onPreExecute();
		
		progressDialog = ProgressDialog.show(activity, activity.getString(R.string.searching)+"...", "");
	}
	@Override
	protected ArrayList<String> doInBackground(Void... arg0) {
		// The search always starts at the external storage root; no other starting folder is
		// passed in.
		ArrayList<String> files = KKFileUtils.searchInDirectory(Environment.getExternalStorageDirectory().toString(), searchText);
		Common.logI("Searching", "@@@@@@@ files "+files.toString());
		return files;
	}
	
	@Override
	protected void onProgressUpdate(String... values){
		super.onProgressUpdate(values);
		
		progressDialog.setMessage(values[0]);
	}
	
	@Override
	protected void onPostExecute(ArrayList<String> result){
		super.onPostExecute(result);
		// onPostExecute runs on the UI thread, so the result dialog can be created directly here
		// before the progress dialog closes.
		new SearchResultDialog(activity, result);
		
		progressDialog.dismiss();
	}
}
