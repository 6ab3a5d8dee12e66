/*
 * Picks an icon for a cleanup list row from its clean type, and for unknown cache rows also
 * renames the row after the owning app. A single shared instance is passed as the owner to the
 * FileUtilsKt loaders. Media rows are routed by the placeholder icon their path maps to; cache
 * rows use the path's parent folder as a package name.
 */
package app.thumbnail;

import app.common.BaseActivity;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import kotlin.text.Regex;

import com.sylelix.filemanager.R;
import com.squareup.picasso.Picasso;

import kotlin.jvm.internal.Intrinsics;

import app.files2.CleanType;
import app.files2.FileUtilsKt;
import app.files2.ListviewItemsChild;

import java.util.List;

import app.util.Logger;

public final class ThumbnailLoader {
    /**
     * The constructor is private, so this field is the only instance.
     */
    public static final ThumbnailLoader instance = new ThumbnailLoader();

    private ThumbnailLoader() {
    }

    /**
     * Splits on "/" and takes the second-to-last piece; for "/a/b/c" the pieces are "", "a", "b",
     * "c", giving "b", while "a/b" has only two pieces and gives "".
     */
    private final String getParentFolderName(String path) {
        List split = new Regex("/").split(path, 0);
        if (split.size() > 2) {
            return (String) split.get(split.size() - 2);
        }
        return "";
    }

    /**
     * Each clean type sets the image and returns immediately; only UNKNOWN_CACHE also changes the
     * row's name.
     */
    public final void loadThumbnail(BaseActivity baseActivity, ImageView imageView, ListviewItemsChild listviewItemsChild) {
        Intrinsics.checkNotNullParameter(baseActivity, "context");
        Intrinsics.checkNotNullParameter(imageView, "imageView");
        Intrinsics.checkNotNullParameter(listviewItemsChild, "itemsChild");
        CleanType cleanType = listviewItemsChild.getCleanType();
        switch (cleanType) {
            case APK_FILES:
                FileUtilsKt.loadApkIcon(this, listviewItemsChild.getPath(), imageView, R.drawable.advanced_clean_apk_files);
                return;
            case EMPTY_FOLDER:
                imageView.setImageResource(R.drawable.advanced_clean_empty_folders);
                return;
            case MEDIA_FILES_MORE_10MB:
                int fileIconRes = FileUtilsKt.getFileIconRes(baseActivity, listviewItemsChild.getPath());
                // Any pending Picasso load for this view is dropped first, so an earlier request
                // cannot overwrite the icon chosen below.
                Picasso.get().cancelRequest(imageView);
                // The placeholder resource works as a file-kind test: image, music and video
                // placeholders each pick their own loader, and anything else gets the generic
                // media icon.
                if (fileIconRes == R.drawable.placeholder_image) {
                    FileUtilsKt.loadImageIcon(this, listviewItemsChild.getPath(), imageView);
                    return;
                } else if (fileIconRes != R.drawable.placeholder_music) {
                    if (fileIconRes != R.drawable.placeholder_video) {
                        imageView.setImageResource(R.drawable.advanced_clean_media_files);
                        return;
                    } else {
                        FileUtilsKt.loadVideoIcon(this, listviewItemsChild.getPath(), imageView);
                        return;
                    }
                } else {
                    FileUtilsKt.loadByteIcon(this, listviewItemsChild.getPath(), imageView, R.drawable.advanced_clean_media_files);
                    return;
                }
            case OTHER_FILES_MORE_10MB:
                imageView.setImageResource(R.drawable.advanced_clean_other_files);
                return;
            case TEMPORARY_FILES:
                imageView.setImageResource(R.drawable.advanced_clean_temp_files);
                return;
            case THUMBNAIL_CACHE:
                imageView.setImageResource(R.drawable.advanced_clean_thumbnail_cache);
                return;
            case UNKNOWN_CACHE:
                // The parent folder is used as a package name, so a path such as
                // "/x/com.example/cache.db" looks up "com.example".
                String parentFolderName = getParentFolderName(listviewItemsChild.getPath());
                Logger.INSTANCE.log("pkgName :: " + parentFolderName);
                if (parentFolderName.length() > 0) {
                    Drawable appIcon = FileUtilsKt.getAppIcon(baseActivity, parentFolderName);
                    // If no icon is found for that name, the generic unknown-cache icon is shown,
                    // but the row is still renamed below.
                    if (appIcon != null) {
                        imageView.setImageDrawable(appIcon);
                    } else {
                        imageView.setImageResource(R.drawable.advanced_clean_unknown_cache);
                    }
                    String appLabel = FileUtilsKt.getAppLabel(baseActivity, parentFolderName);
                    // The app label is preferred; when it is empty, the folder name itself is
                    // used, for example "com.example cache".
                    listviewItemsChild.setName(appLabel.length() != 0 ? appLabel + " cache" : parentFolderName + " cache");
                    return;
                }
                // With no usable folder name, the row shows the generic icon and its full path as
                // the name.
                imageView.setImageResource(R.drawable.advanced_clean_unknown_cache);
                listviewItemsChild.setName(listviewItemsChild.getPath());
                return;
            // Any other clean type leaves both the image and the name unchanged.
            default:
                return;
        }
    }
}
