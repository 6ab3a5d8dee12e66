/*
 * Static helpers that either open a file directly or finish an activity with a result. That result
 * is a picked file name or a readable content URI. Each finishing path sets the result before
 * calling finish.
 */
package app.files2;

import android.app.Activity;
import android.content.Intent;

import androidx.core.content.FileProvider;

import app.common.ActivityUtils;
import app.common.BaseActivity;
import app.util.FileTypeChecker;

import java.io.File;

public final class FileActivityHelper {
    public static final FileActivityHelper INSTANCE = new FileActivityHelper();

    public static boolean returnPickedFile(BaseActivity activity, String filename, boolean pick) {
        // Acts only when picking is on and the name passes FileTypeChecker; otherwise false tells
        // the caller nothing happened.
        if (pick && FileTypeChecker.isPickableFile(filename)) {
            Intent data = new Intent();
            data.putExtra("file", filename);
            // The receiver must check for result code 1122 and read the name from the "file"
            // extra.
            activity.setResult(1122, data);
            activity.finish();
            return true;
        } else {
            return false;
        }
    }

    public static void openFile(BaseActivity activity, String filename, boolean asUri) {
        if (asUri) {
            returnFileUri(activity, new File(filename));
        } else {
            ActivityUtils.openPath(activity, filename, true);
        }
    }

    /**
     * The authority passed is the package name, so a FileProvider must be declared with exactly
     * that authority, or getUriForFile throws.
     */
    public static void returnFileUri(BaseActivity activity, File file) {
        Intent intent = new Intent();
        intent.setData(FileProvider.getUriForFile(activity, activity.getPackageName(), file));
        // Grants the receiving activity read access to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    private FileActivityHelper() {
    }
}
