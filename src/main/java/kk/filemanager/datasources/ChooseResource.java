/*
 * Picks a drawable resource id for a path to use as its list icon. Files are matched by extension,
 * and directories by whether they are readable and have entries. Anything else, such as a path
 * that does not exist, gets the unknown-file icon.
 */
package kk.filemanager.datasources;

import com.sylelix.filemanager.R;

import java.io.File;

public class ChooseResource {

	public static int getApsoluteIcon(String filename){
		File file = new File(filename);
		int resId = R.drawable.placeholder_unknown_file;

		if (file != null && file.isFile()) {			
			String path = file.toString();
			// The extension is everything after the last dot in the whole path, compared without
			// regard to case. Example: "/sdcard/a.tar.GZ" gives "GZ" and the zip icon. A path with
			// no dot yields the whole path, and "/sdcard/my.docs/readme" yields "docs/readme";
			// neither matches, so the unknown icon stays.
			String sub_ext = path.substring(path.lastIndexOf(".") + 1);

			if(sub_ext.equalsIgnoreCase("pdf")) {
				resId = R.drawable.placeholder_pdf;
			}
			else if(sub_ext.equalsIgnoreCase("mp3") || sub_ext.equalsIgnoreCase("wma") || 
					sub_ext.equalsIgnoreCase("m4a") || sub_ext.equalsIgnoreCase("m4p")) {
				resId = R.drawable.placeholder_music;
			}
			else if(sub_ext.equalsIgnoreCase("png") || sub_ext.equalsIgnoreCase("jpg") || 
					sub_ext.equalsIgnoreCase("jpeg") || sub_ext.equalsIgnoreCase("gif") || 
					sub_ext.equalsIgnoreCase("tiff")) {
				resId = R.drawable.placeholder_image;
			}
			else if(sub_ext.equalsIgnoreCase("zip") || sub_ext.equalsIgnoreCase("gzip") || sub_ext.equalsIgnoreCase("gz")) {
				resId = R.drawable.placeholder_zip;
			}
			else if(sub_ext.equalsIgnoreCase("m4v") || sub_ext.equalsIgnoreCase("wmv") || sub_ext.equalsIgnoreCase("3gp") || sub_ext.equalsIgnoreCase("mp4")) {
				resId = R.drawable.placeholder_video;
			}
			else if(sub_ext.equalsIgnoreCase("doc") || sub_ext.equalsIgnoreCase("docx")) {
				resId = R.drawable.placeholder_ms_word;
			}
			else if(sub_ext.equalsIgnoreCase("xls") || sub_ext.equalsIgnoreCase("xlsx")) {
				resId = R.drawable.placeholder_excel;
			}
			else if(sub_ext.equalsIgnoreCase("ppt") || sub_ext.equalsIgnoreCase("pptx")) {
				resId = R.drawable.placeholder_power_point;
			}
			else if(sub_ext.equalsIgnoreCase("html")) {
				resId = R.drawable.placeholder_html;
			}
			else if(sub_ext.equalsIgnoreCase("xml")) {
				resId = R.drawable.placeholder_xhtml;
			}
			else if(sub_ext.equalsIgnoreCase("conf")) {
				resId = R.drawable.placeholder_configuration;
			}
			else if(sub_ext.equalsIgnoreCase("apk")) {
				// APK files reuse the application's launcher icon.
				resId = R.drawable.ic_launcher;
			}
			else if(sub_ext.equalsIgnoreCase("jar")) {
				resId = R.drawable.placeholder_jar;
			}
			else if(sub_ext.equalsIgnoreCase("rar")) {
				resId = R.drawable.placeholder_rar;
			}
			else if(sub_ext.equalsIgnoreCase("txt") || sub_ext.equalsIgnoreCase("json")) {
				resId = R.drawable.placeholder_text;
			}
		}
		else if (file != null && file.isDirectory()) {
			// A folder that cannot be read is shown as empty, as is one with no entries. canRead
			// is tested first, so list() is only reached for readable folders.
			if (file.canRead() && file.list().length > 0) {
				resId = R.drawable.placeholder_folder;
			} else {
				resId = R.drawable.placeholder_empty_folder;
			}
		}
		
		return resId;
	}

}
