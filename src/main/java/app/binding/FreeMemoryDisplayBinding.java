/*
 * Binds the views of the free_memory_display_activity layout to typed final fields so callers can
 * use them without further lookups. There are two inflate overloads: the short one inflates with
 * no parent, and the long one optionally attaches to a given parent. Both finish in bind, which
 * resolves fourteen children by ID one after another. Only when all fourteen are found does bind
 * cast the root to RelativeLayout and call the private constructor. A missing child ends the
 * lookups early and raises an exception that carries the resource name of the first ID not found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.sylelix.filemanager.R;

import kk.filemanager.junk_clean.RiseNumberTextView;

/**
 * Instances exist only after every required view has been found, so callers can use any public
 * field without a null check.
 */
public final class FreeMemoryDisplayBinding {
  /**
   * Kept private and exposed through getRoot(), which returns the same view that bind received.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout adContainer;

  @NonNull
  public final ImageView animatedCheetah;

  @NonNull
  public final ScrollView bottomLayout;

  /**
   * The three circle animation views have separate IDs and separate lookups; a layout that drops
   * any one of them makes bind fail.
   */
  @NonNull
  public final ImageView circleAnimationView;

  @NonNull
  public final ImageView circleAnimationView2;

  @NonNull
  public final ImageView circleAnimationView3;

  /**
   * Typed as RiseNumberTextView, so the view with ID memoryDisplay must be that class or a
   * subclass of it, or the cast in bind fails.
   */
  @NonNull
  public final RiseNumberTextView memoryDisplay;

  @NonNull
  public final TextView memoryStringDisplay;

  @NonNull
  public final Toolbar myAwesomeToolbar;

  @NonNull
  public final TextView releasedMemory;

  @NonNull
  public final LinearLayout topFirstLayout;

  @NonNull
  public final RelativeLayout topLayout;

  @NonNull
  public final LinearLayout topSecondLayout;

  @NonNull
  public final LinearLayout topTempLayout;

  /**
   * The constructor is private and is reached only from bind, after all fourteen null checks have
   * passed.
   */
  private FreeMemoryDisplayBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout adContainer, @NonNull ImageView animatedCheetah,
      @NonNull ScrollView bottomLayout, @NonNull ImageView circleAnimationView,
      @NonNull ImageView circleAnimationView2, @NonNull ImageView circleAnimationView3,
      @NonNull RiseNumberTextView memoryDisplay, @NonNull TextView memoryStringDisplay,
      @NonNull Toolbar myAwesomeToolbar, @NonNull TextView releasedMemory,
      @NonNull LinearLayout topFirstLayout, @NonNull RelativeLayout topLayout,
      @NonNull LinearLayout topSecondLayout, @NonNull LinearLayout topTempLayout) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.animatedCheetah = animatedCheetah;
    this.bottomLayout = bottomLayout;
    this.circleAnimationView = circleAnimationView;
    this.circleAnimationView2 = circleAnimationView2;
    this.circleAnimationView3 = circleAnimationView3;
    this.memoryDisplay = memoryDisplay;
    this.memoryStringDisplay = memoryStringDisplay;
    this.myAwesomeToolbar = myAwesomeToolbar;
    this.releasedMemory = releasedMemory;
    this.topFirstLayout = topFirstLayout;
    this.topLayout = topLayout;
    this.topSecondLayout = topSecondLayout;
    this.topTempLayout = topTempLayout;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FreeMemoryDisplayBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the inflated root gets no layout params from a parent and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FreeMemoryDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. When a parent is given, it still supplies layout params,
    // and attaching is done separately below.
    View root = inflater.inflate(R.layout.free_memory_display_activity, parent, false);
    if (attachToParent) {
      // Attaching calls addView on the parent, so a true flag requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FreeMemoryDisplayBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below.
    int id;
    // Each lookup first writes its ID into id. A break from any step leaves id at that ID, and the
    // code after the block reads it to build the message.
    missingId: {
      id = R.id.adContainer;
      RelativeLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.animatedCheetah;
      ImageView animatedCheetah = ViewBindings.findChildViewById(rootView, id);
      if (animatedCheetah == null) {
        break missingId;
      }

      id = R.id.bottomLayout;
      ScrollView bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.circle_animation_view;
      ImageView circleAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (circleAnimationView == null) {
        break missingId;
      }

      id = R.id.circle_animation_view2;
      ImageView circleAnimationView2 = ViewBindings.findChildViewById(rootView, id);
      if (circleAnimationView2 == null) {
        break missingId;
      }

      id = R.id.circle_animation_view3;
      ImageView circleAnimationView3 = ViewBindings.findChildViewById(rootView, id);
      if (circleAnimationView3 == null) {
        break missingId;
      }

      id = R.id.memoryDisplay;
      RiseNumberTextView memoryDisplay = ViewBindings.findChildViewById(rootView, id);
      if (memoryDisplay == null) {
        break missingId;
      }

      id = R.id.memoryStringDisplay;
      TextView memoryStringDisplay = ViewBindings.findChildViewById(rootView, id);
      if (memoryStringDisplay == null) {
        break missingId;
      }

      // The toolbar is looked up as androidx.appcompat.widget.Toolbar, so a platform Toolbar under
      // this ID would fail the cast instead of returning null.
      id = R.id.my_awesome_toolbar;
      Toolbar myAwesomeToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myAwesomeToolbar == null) {
        break missingId;
      }

      id = R.id.releasedMemory;
      TextView releasedMemory = ViewBindings.findChildViewById(rootView, id);
      if (releasedMemory == null) {
        break missingId;
      }

      id = R.id.top_first_layout;
      LinearLayout topFirstLayout = ViewBindings.findChildViewById(rootView, id);
      if (topFirstLayout == null) {
        break missingId;
      }

      id = R.id.topLayout;
      RelativeLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.top_second_layout;
      LinearLayout topSecondLayout = ViewBindings.findChildViewById(rootView, id);
      if (topSecondLayout == null) {
        break missingId;
      }

      id = R.id.top_temp_layout;
      LinearLayout topTempLayout = ViewBindings.findChildViewById(rootView, id);
      if (topTempLayout == null) {
        break missingId;
      }

      // The root is cast only after all fourteen lookups succeed, so a root of the wrong type
      // surfaces as ClassCastException rather than as the missing-view error.
      return new FreeMemoryDisplayBinding((RelativeLayout) rootView, adContainer, animatedCheetah,
          bottomLayout, circleAnimationView, circleAnimationView2, circleAnimationView3,
          memoryDisplay, memoryStringDisplay, myAwesomeToolbar, releasedMemory, topFirstLayout,
          topLayout, topSecondLayout, topTempLayout);
    }
    // getResourceName gives the full package:type/entry form of id, so the exception names the
    // layout entry rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
