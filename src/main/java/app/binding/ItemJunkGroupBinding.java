/*
 * Holds typed references to the four views of one junk list group row: check mark, icon, name and
 * size. Both inflate forms build the row and pass its root to bind, which finds each view in turn
 * and either returns a complete binding or throws naming the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.sylelix.filemanager.R;

/**
 * Binding for item_junk_group, one group row of the junk cleaner list, with a LinearLayout root.
 */
public final class ItemJunkGroupBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView checkImg;

  @NonNull
  public final ImageView iconImg;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView sizeText;

  private ItemJunkGroupBinding(@NonNull LinearLayout rootView, @NonNull ImageView checkImg,
      @NonNull ImageView iconImg, @NonNull TextView nameText, @NonNull TextView sizeText) {
    this.rootView = rootView;
    this.checkImg = checkImg;
    this.iconImg = iconImg;
    this.nameText = nameText;
    this.sizeText = sizeText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemJunkGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemJunkGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never lets the inflater attach, so bind always gets the row's own root; with attachToParent
    // true the row is added by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_junk_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemJunkGroupBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block: a null lookup breaks out with id left at that view's ID, which the code
    // after the block names in the error.
    missingId: {
      // These IDs are the same as in ItemJunkChildBinding; each bind searches only below its own
      // row root, so they never collide.
      id = R.id.check_img;
      ImageView checkImg = ViewBindings.findChildViewById(rootView, id);
      if (checkImg == null) {
        break missingId;
      }

      id = R.id.iconImg;
      ImageView iconImg = ViewBindings.findChildViewById(rootView, id);
      if (iconImg == null) {
        break missingId;
      }

      id = R.id.name_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.size_text;
      TextView sizeText = ViewBindings.findChildViewById(rootView, id);
      if (sizeText == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; the row's root must be a LinearLayout for
      // this cast.
      return new ItemJunkGroupBinding((LinearLayout) rootView, checkImg, iconImg, nameText,
          sizeText);
    }
    // Thrown instead of returning null, so bind never yields a binding with a missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
