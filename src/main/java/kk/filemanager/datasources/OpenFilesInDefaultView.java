/*
 * Maps the ending of a file name to a numeric kind and opens the file in another app through a
 * content Uri. getFileType does the mapping. openFile either sends the file back to the calling
 * activity as its result, or builds an ACTION_VIEW intent whose MIME type follows that kind and
 * grants read access to the Uri. For zip and rar it launches nothing and returns "zip" or "rar" so
 * the caller can handle the archive; every other path returns an empty string.
 */
package kk.filemanager.datasources;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

public class OpenFilesInDefaultView {

	/**
	 * Endings are tested without a dot and only in all-lower or all-upper case, and the first
	 * matching branch wins. "page.xhtml" also ends in "html" but yields 4, and "clip.Mp4" matches
	 * nothing and keeps the default 4.
	 */
	public static int getFileType(String file) {
		// unknown extensions are treated as text
		int fileType = 4;
		if (file.endsWith("jpg") || file.endsWith("JPG")
				|| file.endsWith("JPEG") || file.endsWith("jpeg")
				|| file.endsWith("png") || file.endsWith("PNG")
				|| file.endsWith("gif") || file.endsWith("GIF")
				|| file.endsWith("bmp") || file.endsWith("BMP")) {
			fileType = 1;
		} else if (file.endsWith("mp4") || file.endsWith("MP4")
				|| file.endsWith("3gp") || file.endsWith("3GP")
				|| file.endsWith("3gpp") || file.endsWith("3GPP")
				|| file.endsWith("avi") || file.endsWith("AVI")
				|| file.endsWith("flv") || file.endsWith("FLV")
				|| file.endsWith("ogg") || file.endsWith("OGG")
				|| file.endsWith("webm") || file.endsWith("WEBM")
				|| file.endsWith("m4v") || file.endsWith("M4V")) {
			fileType = 2;
		} else if (file.endsWith("mp3") || file.endsWith("MP3")) {
			fileType = 3;
		} else if (file.endsWith("xhtml") || file.endsWith("XHTML")
				|| file.endsWith("xml") || file.endsWith("XML")
				|| file.endsWith("txt") || file.endsWith("TXT")
				|| file.endsWith("json") || file.endsWith("JSON")) {
			fileType = 4;
		} else if (file.endsWith("pdf") || file.endsWith("PDF")) {
			fileType = 5;
		} else if (file.endsWith("apk") || file.endsWith("APK")) {
			fileType = 6;
		}else if (file.endsWith("html") || file.endsWith("HTML")
				|| file.endsWith("htm") || file.endsWith("HTM")) {
			fileType = 7;
		}else if (file.endsWith("zip") || file.endsWith("ZIP")) {
			fileType = 8;
		}else if (file.endsWith("rar") || file.endsWith("RAR")) {
			fileType = 9;
		}
		return fileType;
	}

	public static String openFile(Activity act, String filename, boolean returnIntent) {
		String output = "";
		if(returnIntent){
			returnIntentResults(act, new File(filename));
		}else{

			int fileType = getFileType(filename);
			// The Uri authority is the package name, so a FileProvider must be declared under that
			// authority with a path covering the file, or getUriForFile throws
			// IllegalArgumentException.
			Uri uri = FileProvider.getUriForFile(act, act.getPackageName(), new File(filename));

			Intent intent1 = new Intent();
			// Without this flag the receiving app could not read the content Uri.
			intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			switch (fileType) {
			case 1:
				intent1.setAction(Intent.ACTION_VIEW);
				intent1.setDataAndType(uri, "image/*");
				act.startActivity(intent1);
				break;
			case 2:
				intent1.setAction(Intent.ACTION_VIEW);
				intent1.setDataAndType(uri, "video/*");
				act.startActivity(intent1);
				break;
			case 3:
				intent1.setAction(Intent.ACTION_VIEW);
				intent1.setDataAndType(uri, "audio/*");
				act.startActivity(intent1);
				break;
			case 4:
				intent1.setAction(Intent.ACTION_VIEW);
				intent1.setDataAndType(uri, "text/*");
				act.startActivity(intent1);
				break;
			case 5:
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(uri,
						"application/pdf");
				try {
					act.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// When no installed app handles application/pdf, a short toast is shown
					// instead of opening the file.
					Toast.makeText(act, "Sorry, couldn't find a pdf viewer", Toast.LENGTH_SHORT)
					.show();
				}
				break;
			case 6:
				Intent intent2 = new Intent();
				intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent2.setAction(Intent.ACTION_VIEW);
				intent2.setDataAndType(uri,
						"application/vnd.android.package-archive");
				act.startActivity(intent2);
				break;
			case 7:
				Intent intent3 = new Intent();
				intent3.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

				intent3.setAction(Intent.ACTION_VIEW);
				intent3.setDataAndType(uri,
						"text/html");
				try {
					act.startActivity(intent3);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(act, "Sorry, couldn't find a HTML viewer", Toast.LENGTH_SHORT)
					.show();
				}
				break;
			case 8:
				// No app is launched for archives; the returned string tells the caller which kind
				// of archive it is.
				output = "zip";
				break;
			case 9:
				output = "rar";
				break;
			}
		}
		return output;
	}

	/**
	 * Used when this activity was started to pick a file. The content Uri goes back as RESULT_OK
	 * data with read permission, and the activity finishes so the caller receives it.
	 */
	private static void returnIntentResults(Activity act, File data){
		Intent ret = new Intent();
		ret.setData(FileProvider.getUriForFile(act, act.getPackageName(), data));
		ret.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		act.setResult(Activity.RESULT_OK, ret);
		act.finish();
	}
}
