/*
 * Static getters and setters over the preferences returned by ActivityUtils.getPreferences, with
 * one key per setting. Each setter opens an editor, writes one value and calls apply, which
 * updates memory at once and writes to disk in the background. Getters supply a default when a key
 * has never been written. getGridSpanCount instead derives its value from the screen width.
 */
package app.files2;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import app.common.ActivityUtils;

public abstract class PreferencesKt {

    public static final boolean isFilterFolders(Context context) {
        // The folder, file and empty-folder filters all default to true until set.
        return ActivityUtils.getPreferences(context).getBoolean("filter_folders", true);
    }

    public static final void setFilterFolders(Context context, boolean value) {
        SharedPreferences.Editor editor = ActivityUtils.getPreferences(context).edit();
        editor.putBoolean("filter_folders", value);
        editor.apply();
    }

    public static final boolean isFilterFiles(Context context) {
        return ActivityUtils.getPreferences(context).getBoolean("filter_files", true);
    }

    public static final void setFilterFiles(Context context, boolean value) {
        SharedPreferences.Editor editor = ActivityUtils.getPreferences(context).edit();
        editor.putBoolean("filter_files", value);
        editor.apply();
    }

    public static final boolean isFilterEmptyFolders(Context context) {
        return ActivityUtils.getPreferences(context).getBoolean("filter_empty_folders", true);
    }

    public static final void setFilterEmptyFolders(Context context, boolean value) {
        SharedPreferences.Editor editor = ActivityUtils.getPreferences(context).edit();
        editor.putBoolean("filter_empty_folders", value);
        editor.apply();
    }

    public static final boolean isShowHiddenFiles(Context context) {
        // Hidden files are shown by default, and no setter for this key is defined here.
        return ActivityUtils.getPreferences(context).getBoolean("showHiddenFiles", true);
    }

    public static final int getSortOrder(Context context) {
        // An unset sort order reads as 1.
        return ActivityUtils.getPreferences(context).getInt("sort_order", 1);
    }

    public static final void setSortOrder(Context context, int sortOrder) {
        SharedPreferences.Editor editor = ActivityUtils.getPreferences(context).edit();
        editor.putInt("sort_order", sortOrder);
        editor.apply();
    }

    public static final void setDisplayView(Context context, String value) {
        SharedPreferences.Editor editor = ActivityUtils.getPreferences(context).edit();
        editor.putString("display_view", value);
        editor.apply();
    }

    public static final boolean isGridView(Context context) {
        String displayView = ActivityUtils.getPreferences(context).getString("display_view", "list");
        // Any stored value other than exactly "grid", including the "list" default, means list
        // view.
        return "grid".equals(displayView);
    }

    /**
     * Columns of a grid: as many 90dp cells as fit across the screen, or 1 when a list is asked
     * for.
     */
    public static final int getGridSpanCount(Context context, boolean list) {
        if (list) {
            return 1;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: a 1080px-wide screen at density 3 is 360dp, which gives 360 / 90 = 4 columns; a
        // screen narrower than 90dp gives 0, because the int cast truncates.
        return (int) (metrics.widthPixels / metrics.density / 90);
    }

    public static final void setFullAdCount(Context context, int value) {
        SharedPreferences.Editor editor = ActivityUtils.getPreferences(context).edit();
        editor.putInt("fullad_count", value);
        editor.apply();
    }

    /**
     * Like getRatingLaunchCount, this defaults to 1 when unset.
     */
    public static final int getFullAdCount(Context context) {
        return ActivityUtils.getPreferences(context).getInt("fullad_count", 1);
    }

    public static final void setRatingDone(Context context, boolean value) {
        SharedPreferences.Editor editor = ActivityUtils.getPreferences(context).edit();
        // Rating completion is stored under the generic key "status", so no other setting may
        // reuse that key.
        editor.putBoolean("status", value);
        editor.apply();
    }

    public static final boolean isRatingDone(Context context) {
        return ActivityUtils.getPreferences(context).getBoolean("status", false);
    }

    public static final void setRatingLaunchCount(Context context, int value) {
        SharedPreferences.Editor editor = ActivityUtils.getPreferences(context).edit();
        // The launch count is stored under the bare key "value", so no other setting may reuse
        // that key.
        editor.putInt("value", value);
        editor.apply();
    }

    public static final int getRatingLaunchCount(Context context) {
        return ActivityUtils.getPreferences(context).getInt("value", 1);
    }
}
