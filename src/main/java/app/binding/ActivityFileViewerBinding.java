/*
 * Holds typed references to the views of the folder screen: toolbar, path bar, file list, empty
 * and progress views, and the bottom bar with its action buttons. Both inflate forms build the
 * layout and pass its root to bind, which finds the fourteen required children in a fixed order
 * and either returns a complete binding or throws naming the first missing view. The fields are
 * final and set only in the private constructor, so a binding that exists never holds a null view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.sylelix.filemanager.R;

/**
 * Binding for activity_file_viewer (the folder view), with a LinearLayout root. The bottom bar
 * buttons carry the tags FileViewerActivity.TagClickListener reads.
 */
public final class ActivityFileViewerBinding {
  /**
   * Kept private and reached only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final Button copyButton;

  @NonNull
  public final Button deleteButton;

  @NonNull
  public final Button detailsButton;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final Button moveButton;

  @NonNull
  public final Button pasteButton;

  @NonNull
  public final LinearLayout pathBarContainer;

  @NonNull
  public final HorizontalScrollView pathScrollView;

  /**
   * Typed as ProgressBar here, while the cleaner binding takes the view under the same
   * R.id.progress_bar as a plain View; each binding resolves the ID only inside its own tree.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Button shareButton;

  @NonNull
  public final Toolbar toolbar;

  private ActivityFileViewerBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bottomBar,
      @NonNull Button closeButton, @NonNull Button copyButton, @NonNull Button deleteButton,
      @NonNull Button detailsButton, @NonNull TextView emptyView, @NonNull Button moveButton,
      @NonNull Button pasteButton, @NonNull LinearLayout pathBarContainer,
      @NonNull HorizontalScrollView pathScrollView, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerView, @NonNull Button shareButton, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.closeButton = closeButton;
    this.copyButton = copyButton;
    this.deleteButton = deleteButton;
    this.detailsButton = detailsButton;
    this.emptyView = emptyView;
    this.moveButton = moveButton;
    this.pasteButton = pasteButton;
    this.pathBarContainer = pathBarContainer;
    this.pathScrollView = pathScrollView;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.shareButton = shareButton;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFileViewerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent means the root's XML layout params are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFileViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never lets the inflater attach, then adds the root itself, so bind always receives the
    // layout's root and not the parent. Passing attachToParent true with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.activity_file_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFileViewerBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block: the first lookup that returns null breaks out with id still set to that
    // view's ID, which the code after the block turns into the error message. Lookups run in the
    // order written, so a layout missing several views reports only the first.
    missingId: {
      id = R.id.bottom_bar;
      // findChildViewById searches below rootView, not rootView itself, and gives null when
      // nothing carries this ID.
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.close_button;
      Button closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.copy_button;
      Button copyButton = ViewBindings.findChildViewById(rootView, id);
      if (copyButton == null) {
        break missingId;
      }

      id = R.id.delete_button;
      Button deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.details_button;
      Button detailsButton = ViewBindings.findChildViewById(rootView, id);
      if (detailsButton == null) {
        break missingId;
      }

      id = R.id.empty_view;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.move_button;
      Button moveButton = ViewBindings.findChildViewById(rootView, id);
      if (moveButton == null) {
        break missingId;
      }

      id = R.id.paste_button;
      Button pasteButton = ViewBindings.findChildViewById(rootView, id);
      if (pasteButton == null) {
        break missingId;
      }

      id = R.id.path_bar_container;
      LinearLayout pathBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (pathBarContainer == null) {
        break missingId;
      }

      id = R.id.path_scroll_view;
      HorizontalScrollView pathScrollView = ViewBindings.findChildViewById(rootView, id);
      if (pathScrollView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      // findChildViewById is generic, so a view of an unrelated class under this ID fails with
      // ClassCastException at this assignment rather than giving null.
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // This ID is camel-case, unlike the others; the name in the layout XML must match it as
      // written.
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.share_button;
      Button shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded. The cast requires the layout's root to
      // be a LinearLayout, otherwise ClassCastException.
      return new ActivityFileViewerBinding((LinearLayout) rootView, bottomBar, closeButton,
          copyButton, deleteButton, detailsButton, emptyView, moveButton, pasteButton,
          pathBarContainer, pathScrollView, progressBar, recyclerView, shareButton, toolbar);
    }
    // getResourceName gives the package-qualified name, e.g. ending in id/paste_button when that
    // is the first view not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
