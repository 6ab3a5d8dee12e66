/*
 * Holds typed references to the views of the file_viewer_activity_grid_items layout. The inflate
 * method inflates that layout and passes the root to bind, which can also take an already inflated
 * root. bind looks up six children by ID in a fixed order, reuses the root itself as rootLayout,
 * and passes everything to the private constructor. If any lookup returns null, control leaves the
 * labelled block and the method throws with the resource name of that ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.sylelix.filemanager.R;
import com.melletro.ui.SquareImageView;
import com.melletro.ui.SquareRelativeLayout;

/**
 * Each field is final and assigned once, so the references stay fixed for the life of the binding.
 */
public final class FileViewerGridItemBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView folderNameDisplay;

  @NonNull
  public final SquareRelativeLayout imageRelativeParent;

  @NonNull
  public final SquareImageView thumbnailImage;

  @NonNull
  public final ImageView moreOptionsImg;

  @NonNull
  public final ImageView multiselectIcon;

  /**
   * This is the same object as the root view: bind assigns the cast root here instead of looking
   * up a child.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final ImageView videoPlayIcon;

  private FileViewerGridItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView folderNameDisplay, @NonNull SquareRelativeLayout imageRelativeParent,
      @NonNull SquareImageView thumbnailImage, @NonNull ImageView moreOptionsImg,
      @NonNull ImageView multiselectIcon, @NonNull RelativeLayout rootLayout,
      @NonNull ImageView videoPlayIcon) {
    this.rootView = rootView;
    this.folderNameDisplay = folderNameDisplay;
    this.imageRelativeParent = imageRelativeParent;
    this.thumbnailImage = thumbnailImage;
    this.moreOptionsImg = moreOptionsImg;
    this.multiselectIcon = multiselectIcon;
    this.rootLayout = rootLayout;
    this.videoPlayIcon = videoPlayIcon;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileViewerGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is supplied only so the inflater can derive layout params; the view is attached
    // by hand below when requested.
    View root = inflater.inflate(R.layout.file_viewer_activity_grid_items, parent, false);
    if (attachToParent) {
      // A true attachToParent relies on parent being non-null, because addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileViewerGridItemBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below.
    int id;
    // The lookups run in field order, and id always holds the ID of the most recent attempt. The
    // code after the block therefore names the exact view that was missing.
    missingId: {
      id = R.id.folderNameDisplay;
      TextView folderNameDisplay = ViewBindings.findChildViewById(rootView, id);
      if (folderNameDisplay == null) {
        break missingId;
      }

      id = R.id.image_relative_parent;
      // findChildViewById is generic, so the assignment casts to SquareRelativeLayout. A view with
      // this ID but a different type fails with ClassCastException, not with the missing-view
      // error.
      SquareRelativeLayout imageRelativeParent = ViewBindings.findChildViewById(rootView, id);
      if (imageRelativeParent == null) {
        break missingId;
      }

      // thumbnailImage is bound to the view whose ID is imageview1, so the layout must keep that
      // ID even though the field name differs.
      id = R.id.imageview1;
      SquareImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      id = R.id.more_options_img;
      ImageView moreOptionsImg = ViewBindings.findChildViewById(rootView, id);
      if (moreOptionsImg == null) {
        break missingId;
      }

      id = R.id.multiselect_icon;
      ImageView multiselectIcon = ViewBindings.findChildViewById(rootView, id);
      if (multiselectIcon == null) {
        break missingId;
      }

      // The root is cast at this point, so a root that is not a RelativeLayout fails here, before
      // video_play_icon is checked.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.video_play_icon;
      ImageView videoPlayIcon = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayIcon == null) {
        break missingId;
      }

      return new FileViewerGridItemBinding((RelativeLayout) rootView, folderNameDisplay,
          imageRelativeParent, thumbnailImage, moreOptionsImg, multiselectIcon, rootLayout,
          videoPlayIcon);
    }
    // Reached only through a break; getResourceName converts id into a readable package:type/entry
    // name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
