/*
 * Holds typed references to the views of the junk cleaner screen, so callers look each one up only
 * once. Both inflate forms build the layout and hand its root to bind, which finds the ten
 * required children in a fixed order and either returns a binding holding all of them or throws.
 * The fields are final and set only in the private constructor, so any binding that exists has
 * every view non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.sylelix.filemanager.R;

import kk.filemanager.junk_clean.RiseNumberTextView;

/**
 * Binding for activity_advanced_clean (the junk cleaner), with a LinearLayout root. progressBar is
 * a plain bar whose width the scan sets.
 */
public final class ActivityAdvancedCleanBinding {
  /**
   * Kept private and reached only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RiseNumberTextView circleProgress;

  @NonNull
  public final Button cleanButton;

  @NonNull
  public final ExpandableListView expandableList;

  @NonNull
  public final TextView itemCount;

  @NonNull
  public final FrameLayout listContainer;

  @NonNull
  public final View progressBar;

  @NonNull
  public final LinearLayout scanLayout;

  @NonNull
  public final TextView sizeUnit;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final Toolbar toolbar;

  private ActivityAdvancedCleanBinding(@NonNull LinearLayout rootView,
      @NonNull RiseNumberTextView circleProgress, @NonNull Button cleanButton,
      @NonNull ExpandableListView expandableList, @NonNull TextView itemCount,
      @NonNull FrameLayout listContainer, @NonNull View progressBar,
      @NonNull LinearLayout scanLayout, @NonNull TextView sizeUnit, @NonNull TextView statusText,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.circleProgress = circleProgress;
    this.cleanButton = cleanButton;
    this.expandableList = expandableList;
    this.itemCount = itemCount;
    this.listContainer = listContainer;
    this.progressBar = progressBar;
    this.scanLayout = scanLayout;
    this.sizeUnit = sizeUnit;
    this.statusText = statusText;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAdvancedCleanBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent means the root's XML layout params are not resolved against any
    // container; this is the same as the three-argument form with null and false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAdvancedCleanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false and attaches by hand afterwards, so the parent
    // still supplies layout params while bind gets the layout's own root rather than the parent.
    // With attachToParent true, parent must be non-null, since addView is called on it directly.
    View root = inflater.inflate(R.layout.activity_advanced_clean, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAdvancedCleanBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block: each lookup that comes back null breaks out with id still holding that
    // view's ID, so the code after the block can name it. Views are checked in the order written,
    // so only the first missing one is reported.
    missingId: {
      id = R.id.circle_progress;
      // findChildViewById searches the descendants of rootView, not rootView itself, and gives
      // null when no view has this ID.
      RiseNumberTextView circleProgress = ViewBindings.findChildViewById(rootView, id);
      if (circleProgress == null) {
        break missingId;
      }

      id = R.id.clean_button;
      Button cleanButton = ViewBindings.findChildViewById(rootView, id);
      if (cleanButton == null) {
        break missingId;
      }

      id = R.id.expandable_list;
      ExpandableListView expandableList = ViewBindings.findChildViewById(rootView, id);
      if (expandableList == null) {
        break missingId;
      }

      id = R.id.item_count;
      TextView itemCount = ViewBindings.findChildViewById(rootView, id);
      if (itemCount == null) {
        break missingId;
      }

      id = R.id.list_container;
      FrameLayout listContainer = ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      View progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.scan_layout;
      LinearLayout scanLayout = ViewBindings.findChildViewById(rootView, id);
      if (scanLayout == null) {
        break missingId;
      }

      id = R.id.size_unit;
      TextView sizeUnit = ViewBindings.findChildViewById(rootView, id);
      if (sizeUnit == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast requires the layout's root to be a
      // LinearLayout; any other root type throws ClassCastException here.
      return new ActivityAdvancedCleanBinding((LinearLayout) rootView, circleProgress, cleanButton,
          expandableList, itemCount, listContainer, progressBar, scanLayout, sizeUnit, statusText,
          toolbar);
    }
    // getResourceName gives the package-qualified entry name, ending in id/clean_button when that
    // is the first view missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so bind never yields a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
