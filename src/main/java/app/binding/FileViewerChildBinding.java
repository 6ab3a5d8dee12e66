/*
 * Wraps the views of the file_viewer_activity_child layout so callers reach each child through a
 * final field instead of searching for it again. The inflate method inflates the layout and hands
 * the result to bind; bind can also be called directly on a root that is already inflated. bind
 * finds every required child by ID in a fixed order and then builds the object through the private
 * constructor. If a child is missing, it throws an error naming the first ID it could not find. An
 * instance holds only view references and does no further work after it is built.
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

/**
 * Immutable holder: every field is final and set once by the private constructor, so a binding
 * always reflects the views that existed when bind ran.
 */
public final class FileViewerChildBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView fileInfoText;

  @NonNull
  public final ImageView iconImg;

  @NonNull
  public final RelativeLayout iconImgLayout;

  @NonNull
  public final ImageView multiselectIcon;

  /**
   * This field is never looked up by ID; bind assigns the root view itself, so rootLayout and
   * getRoot() return the same RelativeLayout.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final View separator;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView videoPlayIcon;

  /**
   * The constructor is private, so bind is the only way to get an instance, and every argument has
   * already passed its null check there.
   */
  private FileViewerChildBinding(@NonNull RelativeLayout rootView, @NonNull TextView fileInfoText,
      @NonNull ImageView iconImg, @NonNull RelativeLayout iconImgLayout,
      @NonNull ImageView multiselectIcon, @NonNull RelativeLayout rootLayout,
      @NonNull View separator, @NonNull TextView titleText, @NonNull ImageView videoPlayIcon) {
    this.rootView = rootView;
    this.fileInfoText = fileInfoText;
    this.iconImg = iconImg;
    this.iconImgLayout = iconImgLayout;
    this.multiselectIcon = multiselectIcon;
    this.rootLayout = rootLayout;
    this.separator = separator;
    this.titleText = titleText;
    this.videoPlayIcon = videoPlayIcon;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileViewerChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the inflater can build layout params from it
    // without adding the view yet; attaching happens in the next step.
    View root = inflater.inflate(R.layout.file_viewer_activity_child, parent, false);
    // Attaching calls addView on the parent directly, so a true flag needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileViewerChildBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below.
    int id;
    // Each step stores its ID in id before searching, so a break leaves id pointing at the failed
    // lookup. For example, if iconImg and titleText are both absent, only iconImg is reported,
    // because it is checked first.
    missingId: {
      id = R.id.fileInfoText;
      TextView fileInfoText = ViewBindings.findChildViewById(rootView, id);
      if (fileInfoText == null) {
        break missingId;
      }

      id = R.id.iconImg;
      ImageView iconImg = ViewBindings.findChildViewById(rootView, id);
      if (iconImg == null) {
        break missingId;
      }

      id = R.id.iconImgLayout;
      RelativeLayout iconImgLayout = ViewBindings.findChildViewById(rootView, id);
      if (iconImgLayout == null) {
        break missingId;
      }

      id = R.id.multiselect_icon;
      ImageView multiselectIcon = ViewBindings.findChildViewById(rootView, id);
      if (multiselectIcon == null) {
        break missingId;
      }

      // The root is cast rather than searched for. If the root is not a RelativeLayout, this
      // throws ClassCastException before separator and the later views are checked.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.video_play_icon;
      ImageView videoPlayIcon = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayIcon == null) {
        break missingId;
      }

      return new FileViewerChildBinding((RelativeLayout) rootView, fileInfoText, iconImg,
          iconImgLayout, multiselectIcon, rootLayout, separator, titleText, videoPlayIcon);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name, so the message
    // shows a readable ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
