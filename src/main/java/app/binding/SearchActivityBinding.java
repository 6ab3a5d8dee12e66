/*
 * Binds the views of the search_activity layout under a ConstraintLayout root to four final
 * fields. The short inflate overload passes no parent. The long one inflates with attachToRoot
 * false, attaches by hand if asked, and then calls bind. bind checks the loading bar, toolbar,
 * no_items image and RecyclerView in that order, and builds the object only when all four are
 * found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.sylelix.filemanager.R;

/**
 * Every public field is final and non-null once the object exists, because bind refuses to build
 * it otherwise.
 */
public final class SearchActivityBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final Toolbar myAwesomeToolbar;

  @NonNull
  public final ImageView noItems;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Private; bind is its only caller.
   */
  private SearchActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar loadingBar, @NonNull Toolbar myAwesomeToolbar,
      @NonNull ImageView noItems, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.loadingBar = loadingBar;
    this.myAwesomeToolbar = myAwesomeToolbar;
    this.noItems = noItems;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params here; attaching is done explicitly next, so it happens
    // at most once.
    View root = inflater.inflate(R.layout.search_activity, parent, false);
    if (attachToParent) {
      // Attaching calls addView on the parent, so a true flag needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchActivityBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below.
    int id;
    // The lookup order sets which ID is reported when several are missing: for instance, with both
    // no_items and recyclerView absent, the error names no_items.
    missingId: {
      id = R.id.loading_bar;
      ProgressBar loadingBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      id = R.id.my_awesome_toolbar;
      Toolbar myAwesomeToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myAwesomeToolbar == null) {
        break missingId;
      }

      id = R.id.no_items;
      ImageView noItems = ViewBindings.findChildViewById(rootView, id);
      if (noItems == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast to ConstraintLayout comes after all lookups, so a root of another type throws
      // ClassCastException rather than the missing-view error.
      return new SearchActivityBinding((ConstraintLayout) rootView, loadingBar, myAwesomeToolbar,
          noItems, recyclerView);
    }
    // The message uses the package:type/entry name of id, not its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
