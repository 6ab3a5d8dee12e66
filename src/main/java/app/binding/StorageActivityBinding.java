/*
 * Binds the views of the storage_activity layout, under a LinearLayout root, to twenty-three final
 * fields. The short inflate overload calls the long one with no parent. The long one inflates,
 * optionally attaches, and hands the root to bind. bind resolves every child by ID in field order,
 * and only after all of them succeed does it cast the root and call the private constructor. The
 * first missing ID stops the lookups and is reported by resource name in a NullPointerException.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.sylelix.filemanager.R;

/**
 * There are no setters, and every field is final, so the set of views is fixed at construction.
 */
public final class StorageActivityBinding {
  /**
   * Private; callers reach it through getRoot(), which returns the same LinearLayout that bind
   * cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout adContainer;

  /**
   * The four but fields are typed LinearLayout, so the layout must declare each of those IDs on a
   * LinearLayout or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayout butDownload;

  @NonNull
  public final LinearLayout butFavorite;

  @NonNull
  public final LinearLayout butJunkCleaner;

  @NonNull
  public final LinearLayout butRecentlyAdded;

  /**
   * The four category fields are plain ImageViews, each with its own ID and its own lookup.
   */
  @NonNull
  public final ImageView categoryDocsBut;

  @NonNull
  public final ImageView categoryMusicBut;

  @NonNull
  public final ImageView categoryPhotoBut;

  @NonNull
  public final ImageView categoryVideosBut;

  @NonNull
  public final Toolbar myAwesomeToolbar;

  /**
   * The six phone memory fields and the six sd memory fields have the same view types in the same
   * order, and bind requires all twelve.
   */
  @NonNull
  public final ImageView phoneMemoryArrow;

  @NonNull
  public final ImageView phoneMemoryImg;

  @NonNull
  public final ProgressBar phoneMemoryProgressbar;

  @NonNull
  public final RelativeLayout phoneMemoryRelativeContainer;

  @NonNull
  public final TextView phoneMemorySize;

  @NonNull
  public final TextView phoneMemoryTxt;

  /**
   * The sd memory views are required just like the phone ones; a layout without them makes bind
   * throw rather than return a partial binding.
   */
  @NonNull
  public final ImageView sdMemoryArrow;

  @NonNull
  public final ImageView sdMemoryImg;

  @NonNull
  public final ProgressBar sdMemoryProgressbar;

  @NonNull
  public final RelativeLayout sdMemoryRelativeContainer;

  @NonNull
  public final TextView sdMemorySize;

  @NonNull
  public final TextView sdMemoryTxt;

  @NonNull
  public final LinearLayout thirdDivisionContainer;

  /**
   * Private and called only from bind, after every one of the twenty-three lookups has returned a
   * non-null view.
   */
  private StorageActivityBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout adContainer, @NonNull LinearLayout butDownload,
      @NonNull LinearLayout butFavorite, @NonNull LinearLayout butJunkCleaner,
      @NonNull LinearLayout butRecentlyAdded, @NonNull ImageView categoryDocsBut,
      @NonNull ImageView categoryMusicBut, @NonNull ImageView categoryPhotoBut,
      @NonNull ImageView categoryVideosBut, @NonNull Toolbar myAwesomeToolbar,
      @NonNull ImageView phoneMemoryArrow, @NonNull ImageView phoneMemoryImg,
      @NonNull ProgressBar phoneMemoryProgressbar,
      @NonNull RelativeLayout phoneMemoryRelativeContainer, @NonNull TextView phoneMemorySize,
      @NonNull TextView phoneMemoryTxt, @NonNull ImageView sdMemoryArrow,
      @NonNull ImageView sdMemoryImg, @NonNull ProgressBar sdMemoryProgressbar,
      @NonNull RelativeLayout sdMemoryRelativeContainer, @NonNull TextView sdMemorySize,
      @NonNull TextView sdMemoryTxt, @NonNull LinearLayout thirdDivisionContainer) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.butDownload = butDownload;
    this.butFavorite = butFavorite;
    this.butJunkCleaner = butJunkCleaner;
    this.butRecentlyAdded = butRecentlyAdded;
    this.categoryDocsBut = categoryDocsBut;
    this.categoryMusicBut = categoryMusicBut;
    this.categoryPhotoBut = categoryPhotoBut;
    this.categoryVideosBut = categoryVideosBut;
    this.myAwesomeToolbar = myAwesomeToolbar;
    this.phoneMemoryArrow = phoneMemoryArrow;
    this.phoneMemoryImg = phoneMemoryImg;
    this.phoneMemoryProgressbar = phoneMemoryProgressbar;
    this.phoneMemoryRelativeContainer = phoneMemoryRelativeContainer;
    this.phoneMemorySize = phoneMemorySize;
    this.phoneMemoryTxt = phoneMemoryTxt;
    this.sdMemoryArrow = sdMemoryArrow;
    this.sdMemoryImg = sdMemoryImg;
    this.sdMemoryProgressbar = sdMemoryProgressbar;
    this.sdMemoryRelativeContainer = sdMemoryRelativeContainer;
    this.sdMemorySize = sdMemorySize;
    this.sdMemoryTxt = sdMemoryTxt;
    this.thirdDivisionContainer = thirdDivisionContainer;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StorageActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives a detached root without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StorageActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given, so the parent only supplies layout
    // params, and the explicit addView below does the attach.
    View root = inflater.inflate(R.layout.storage_activity, parent, false);
    if (attachToParent) {
      // This path calls addView on the parent, so passing true needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StorageActivityBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below.
    int id;
    // id is overwritten before each lookup, so after a break it holds the ID that failed. For
    // example, if both but_favorite and sd_memory_txt are missing, the error names but_favorite,
    // because it is checked earlier.
    missingId: {
      id = R.id.adContainer;
      RelativeLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.but_download;
      LinearLayout butDownload = ViewBindings.findChildViewById(rootView, id);
      if (butDownload == null) {
        break missingId;
      }

      id = R.id.but_favorite;
      LinearLayout butFavorite = ViewBindings.findChildViewById(rootView, id);
      if (butFavorite == null) {
        break missingId;
      }

      id = R.id.but_junk_cleaner;
      LinearLayout butJunkCleaner = ViewBindings.findChildViewById(rootView, id);
      if (butJunkCleaner == null) {
        break missingId;
      }

      id = R.id.but_recently_added;
      LinearLayout butRecentlyAdded = ViewBindings.findChildViewById(rootView, id);
      if (butRecentlyAdded == null) {
        break missingId;
      }

      id = R.id.category_docs_but;
      ImageView categoryDocsBut = ViewBindings.findChildViewById(rootView, id);
      if (categoryDocsBut == null) {
        break missingId;
      }

      id = R.id.category_music_but;
      ImageView categoryMusicBut = ViewBindings.findChildViewById(rootView, id);
      if (categoryMusicBut == null) {
        break missingId;
      }

      id = R.id.category_photo_but;
      ImageView categoryPhotoBut = ViewBindings.findChildViewById(rootView, id);
      if (categoryPhotoBut == null) {
        break missingId;
      }

      id = R.id.category_videos_but;
      ImageView categoryVideosBut = ViewBindings.findChildViewById(rootView, id);
      if (categoryVideosBut == null) {
        break missingId;
      }

      // Looked up as the AppCompat Toolbar type; a view of another Toolbar class under this ID
      // fails the generic cast rather than returning null.
      id = R.id.my_awesome_toolbar;
      Toolbar myAwesomeToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myAwesomeToolbar == null) {
        break missingId;
      }

      id = R.id.phone_memory_arrow;
      ImageView phoneMemoryArrow = ViewBindings.findChildViewById(rootView, id);
      if (phoneMemoryArrow == null) {
        break missingId;
      }

      id = R.id.phone_memory_img;
      ImageView phoneMemoryImg = ViewBindings.findChildViewById(rootView, id);
      if (phoneMemoryImg == null) {
        break missingId;
      }

      // The phone memory lookups run as one run of six steps, and any null among them ends bind
      // before the sd memory views are searched.
      id = R.id.phone_memory_progressbar;
      ProgressBar phoneMemoryProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (phoneMemoryProgressbar == null) {
        break missingId;
      }

      id = R.id.phone_memory_relative_container;
      RelativeLayout phoneMemoryRelativeContainer = ViewBindings.findChildViewById(rootView, id);
      if (phoneMemoryRelativeContainer == null) {
        break missingId;
      }

      id = R.id.phone_memory_size;
      TextView phoneMemorySize = ViewBindings.findChildViewById(rootView, id);
      if (phoneMemorySize == null) {
        break missingId;
      }

      id = R.id.phone_memory_txt;
      TextView phoneMemoryTxt = ViewBindings.findChildViewById(rootView, id);
      if (phoneMemoryTxt == null) {
        break missingId;
      }

      id = R.id.sd_memory_arrow;
      ImageView sdMemoryArrow = ViewBindings.findChildViewById(rootView, id);
      if (sdMemoryArrow == null) {
        break missingId;
      }

      id = R.id.sd_memory_img;
      ImageView sdMemoryImg = ViewBindings.findChildViewById(rootView, id);
      if (sdMemoryImg == null) {
        break missingId;
      }

      // The sd memory views follow the same six-step sequence and view types as the phone memory
      // views above.
      id = R.id.sd_memory_progressbar;
      ProgressBar sdMemoryProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (sdMemoryProgressbar == null) {
        break missingId;
      }

      id = R.id.sd_memory_relative_container;
      RelativeLayout sdMemoryRelativeContainer = ViewBindings.findChildViewById(rootView, id);
      if (sdMemoryRelativeContainer == null) {
        break missingId;
      }

      id = R.id.sd_memory_size;
      TextView sdMemorySize = ViewBindings.findChildViewById(rootView, id);
      if (sdMemorySize == null) {
        break missingId;
      }

      id = R.id.sd_memory_txt;
      TextView sdMemoryTxt = ViewBindings.findChildViewById(rootView, id);
      if (sdMemoryTxt == null) {
        break missingId;
      }

      // This is the last lookup; reaching the return below means all twenty-three children were
      // found.
      id = R.id.third_division_container;
      LinearLayout thirdDivisionContainer = ViewBindings.findChildViewById(rootView, id);
      if (thirdDivisionContainer == null) {
        break missingId;
      }

      // The cast to LinearLayout is done only now, so a root of another type is detected only
      // after every lookup succeeds.
      return new StorageActivityBinding((LinearLayout) rootView, adContainer, butDownload,
          butFavorite, butJunkCleaner, butRecentlyAdded, categoryDocsBut, categoryMusicBut,
          categoryPhotoBut, categoryVideosBut, myAwesomeToolbar, phoneMemoryArrow, phoneMemoryImg,
          phoneMemoryProgressbar, phoneMemoryRelativeContainer, phoneMemorySize, phoneMemoryTxt,
          sdMemoryArrow, sdMemoryImg, sdMemoryProgressbar, sdMemoryRelativeContainer, sdMemorySize,
          sdMemoryTxt, thirdDivisionContainer);
    }
    // getResourceName resolves id to its package:type/entry name, so the exception names the
    // missing view by its layout ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
