/*
 * Holds typed references to the views of the paste target screen: a usage bar and text for each
 * storage, the two choice rows and the toolbar. Both inflate forms build the layout and pass its
 * root to bind, which looks up the seven required children in a fixed order and returns a complete
 * binding or throws naming the first one missing. The fields are final and set only in the private
 * constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.sylelix.filemanager.R;

/**
 * Binding for activity_storage_paste_selection (the paste target choice), with a LinearLayout
 * root: the phone memory row (primary) and the SD card row (secondary).
 */
public final class ActivityStoragePasteSelectionBinding {
  /**
   * Kept private and reached only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar dataProgress;

  @NonNull
  public final TextView dataUsedText;

  @NonNull
  public final LinearLayout primaryButton;

  @NonNull
  public final LinearLayout secondaryButton;

  @NonNull
  public final ProgressBar storageProgress;

  @NonNull
  public final TextView storageUsedText;

  @NonNull
  public final Toolbar toolbar;

  private ActivityStoragePasteSelectionBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar dataProgress, @NonNull TextView dataUsedText,
      @NonNull LinearLayout primaryButton, @NonNull LinearLayout secondaryButton,
      @NonNull ProgressBar storageProgress, @NonNull TextView storageUsedText,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.dataProgress = dataProgress;
    this.dataUsedText = dataUsedText;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.storageProgress = storageProgress;
    this.storageUsedText = storageUsedText;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStoragePasteSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent means the root's XML layout params are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStoragePasteSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never lets the inflater attach, then adds the root itself, so bind always gets the layout's
    // root. With attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_storage_paste_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStoragePasteSelectionBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block: a null lookup breaks out with id still holding that view's ID for the error
    // message; checks run top to bottom, so only the first missing view is named.
    missingId: {
      id = R.id.data_progress;
      ProgressBar dataProgress = ViewBindings.findChildViewById(rootView, id);
      if (dataProgress == null) {
        break missingId;
      }

      id = R.id.data_used_text;
      TextView dataUsedText = ViewBindings.findChildViewById(rootView, id);
      if (dataUsedText == null) {
        break missingId;
      }

      id = R.id.primary_button;
      // Typed as LinearLayout, not Button; the view under this ID must be a LinearLayout or
      // subclass, or the assignment throws ClassCastException.
      LinearLayout primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.secondary_button;
      LinearLayout secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.storage_progress;
      ProgressBar storageProgress = ViewBindings.findChildViewById(rootView, id);
      if (storageProgress == null) {
        break missingId;
      }

      id = R.id.storage_used_text;
      TextView storageUsedText = ViewBindings.findChildViewById(rootView, id);
      if (storageUsedText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the root itself must be a LinearLayout for
      // this cast.
      return new ActivityStoragePasteSelectionBinding((LinearLayout) rootView, dataProgress,
          dataUsedText, primaryButton, secondaryButton, storageProgress, storageUsedText, toolbar);
    }
    // getResourceName gives the package-qualified name, e.g. ending in id/secondary_button when
    // that row is the first missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
