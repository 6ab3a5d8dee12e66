/*
 * Binds the five views of the image_viewer_activity layout to final fields under a RelativeLayout
 * root. The short inflate overload calls the long one with no parent. The long one inflates,
 * optionally attaches, and passes the root to bind. bind checks the children in a fixed order and
 * builds the object only when all are present. Otherwise it throws with the resource name of the
 * first missing ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.sylelix.filemanager.R;

import kk.filemanager.helper.HackyViewPager;

public final class ImageViewerActivityBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bottomLayout;

  @NonNull
  public final ImageView deleteBut;

  /**
   * Holds the view found under ID my_awesome_toolbar; the constructor parameter still carries that
   * ID-based name, while the field is called toolbar.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * Typed as HackyViewPager, so the view with ID pager must be that class or it fails the cast in
   * bind.
   */
  @NonNull
  public final HackyViewPager pager;

  @NonNull
  public final ImageView shareBut;

  /**
   * Private, so instances come only from bind, with every argument already confirmed non-null.
   */
  private ImageViewerActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bottomLayout, @NonNull ImageView deleteBut,
      @NonNull Toolbar myAwesomeToolbar, @NonNull HackyViewPager pager, @NonNull ImageView shareBut) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.deleteBut = deleteBut;
    this.toolbar = myAwesomeToolbar;
    this.pager = pager;
    this.shareBut = shareBut;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageViewerActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent yields a root with no parent-derived layout params that is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageViewerActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params at this point; addView below performs the attach
    // when it is requested.
    View root = inflater.inflate(R.layout.image_viewer_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageViewerActivityBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below.
    int id;
    // The labelled block lets any failed lookup jump straight to the error code, and id still
    // holds the ID that failed.
    missingId: {
      id = R.id.bottomLayout;
      RelativeLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.delete_but;
      ImageView deleteBut = ViewBindings.findChildViewById(rootView, id);
      if (deleteBut == null) {
        break missingId;
      }

      id = R.id.my_awesome_toolbar;
      Toolbar myAwesomeToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myAwesomeToolbar == null) {
        break missingId;
      }

      id = R.id.pager;
      HackyViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.shareBut;
      ImageView shareBut = ViewBindings.findChildViewById(rootView, id);
      if (shareBut == null) {
        break missingId;
      }

      // The cast to RelativeLayout happens after all five lookups, so a root of another type fails
      // here with ClassCastException.
      return new ImageViewerActivityBinding((RelativeLayout) rootView, bottomLayout, deleteBut,
          myAwesomeToolbar, pager, shareBut);
    }
    // Converts the numeric id to its package:type/entry resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
