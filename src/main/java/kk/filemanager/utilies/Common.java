/*
 * Shared helpers: logging, a phone-or-tablet test read from a resource string, a one-line status
 * text for a file or folder, dp-to-pixel conversion, and storing one string in the app's private
 * files. writeInAppData and readInAppData share the file "data3" in the app's files folder. The
 * write side stores a serialized String; the read side casts the stored object back to String.
 */
package kk.filemanager.utilies;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.sylelix.filemanager.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Common {

	public static class Extra {
		public static final String IMAGES = "com.nostra13.example.universalimageloader.IMAGES";
		public static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";
	}

	public static class Config {
		public static final boolean DEVELOPER_MODE = false;
	}

	public static void logI(String tag, String msg) {
		Log.i(tag, msg);
	}
	
	public static boolean isMobile(Activity activity) {
		String size = activity.getResources().getString(R.string.dpi_indicator);
		
		// Values "1" to "3" and any unlisted value give true; only "4" and "5" give false.
		if (size.equals("1") || size.equals("2") || size.equals("3")) {
			return true;
		}
		else if (size.equals("4") || size.equals("5")) {
			return false;
		}
		else {
			return true;
		}
	}

	public static String getFileInfo(File file, long filesize, boolean isFolderSizeShown) {
		// Stays "unknown" if any step throws, because the catch below does nothing.
		String info = "unknown";

		try {
			String perm = KKFileUtils.getFilePermissions(file);		

			if (file.isFile()) {
				if (file.isHidden()) {
					info = "(hidden) | " + KKFileUtils.getHumanReadableSizeValue(file.length(), true) + " | " + perm;
				}
				else
					info = KKFileUtils.getHumanReadableSizeValue(file.length(), false) + " | " + perm;
			}
			else {
				// A folder whose listing is null is reported as "system folder" and no size or
				// permissions are shown.
				if (file.list() == null)
					return "system folder";
				else if (file.isHidden()) {
					info = ((isFolderSizeShown)? KKFileUtils.getHumanReadableSizeValue(filesize, true) + " | " : "") + "(hidden) | " + file.list().length + " items | " + perm;
				}
				else {
					// For a visible folder with 3 entries and folder size off, the result is "3
					// items | " followed by the permission text.
					info = ((isFolderSizeShown)? KKFileUtils.getHumanReadableSizeValue(filesize, true) + " | " : "") + file.list().length + " items | " + perm;
				}
			}
		}
		catch (Exception e) {}

		return info;
	}
	
	public static int getDPIvalue(Context context, int value) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adds 0.5 before truncating so the result rounds: 7 dp at density 1.5 is 10.5, plus 0.5
		// gives 11 pixels; at density 2.0 it is 14.5, truncated to 14.
		int pixels = (int) (value * scale + 0.5f);
		return pixels;
	}

	public static void writeInAppData(String data, Activity act) {
		try {

			// Overwrites the whole file with one serialized String; failures are ignored, so the
			// caller cannot tell whether the write happened.
			ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(act.getFilesDir() + "/data3"));
			oos.writeObject(data);
			oos.close();
		}
		catch(Exception e){
		}
	}

	public static String readInAppData(Activity act) {
		try {
			
			String data = "";
			
			File _file = new File(act.getFilesDir() + "/data3");
			// A missing file gives the empty string, as does any read or cast failure in the catch
			// below.
			if (_file.exists()) {
				
				ObjectInputStream ois = new ObjectInputStream(new FileInputStream(act.getFilesDir() + "/data3"));
				data = (String) ois.readObject();
				ois.close();
			}
				
			return data;
		}
		catch(Exception e){
			return "";
		}
	}
}
