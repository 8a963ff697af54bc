/*
 * Binds the five child views of layout tips_fragment_device_stethoscope_areas to typed fields.
 * inflate creates the tree from that layout and passes its root to bind, which finds each child by
 * id and builds the binding only when all five are present. Otherwise it throws, naming the first
 * id not found in its checking order.
 */
package it.norsalio.aditechsrl.b4c.remote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.norsalio.aditechsrl.b4c.remote.R;

public final class TipsFragmentDeviceStethoscopeAreasBinding implements ViewBinding {
  /**
   * The view handed to bind, kept as ConstraintLayout and returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NestedScrollView contentContainer;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView img;

  @NonNull
  public final ImageView img2;

  @NonNull
  public final TextView subtitle;

  /**
   * Reachable only from bind, so a binding never holds a null view.
   */
  private TipsFragmentDeviceStethoscopeAreasBinding(@NonNull ConstraintLayout rootView,
      @NonNull NestedScrollView contentContainer, @NonNull TextView description,
      @NonNull ImageView img, @NonNull ImageView img2, @NonNull TextView subtitle) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.description = description;
    this.img = img;
    this.img2 = img2;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Leaves the root unattached and without a container for layout params.
   */
  @NonNull
  public static TipsFragmentDeviceStethoscopeAreasBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attaching is done by addView after inflation rather than by the inflater, so a true
   * attachToParent with a null parent throws NullPointerException.
   */
  @NonNull
  public static TipsFragmentDeviceStethoscopeAreasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tips_fragment_device_stethoscope_areas, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks content_container, description, img, img_2 and subtitle in that order; if img and
   * subtitle are both missing, the exception names img.
   */
  @NonNull
  public static TipsFragmentDeviceStethoscopeAreasBinding bind(@NonNull View rootView) {
    // Leaves the labeled block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.content_container;
      NestedScrollView contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.img_2;
      ImageView img2 = ViewBindings.findChildViewById(rootView, id);
      if (img2 == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      return new TipsFragmentDeviceStethoscopeAreasBinding((ConstraintLayout) rootView,
          contentContainer, description, img, img2, subtitle);
    }
    // The failing id becomes a package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
