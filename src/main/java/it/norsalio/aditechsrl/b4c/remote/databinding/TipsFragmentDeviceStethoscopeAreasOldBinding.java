/*
 * Binds the views of layout tips_fragment_device_stethoscope_areas_old to six typed fields.
 * inflate builds the tree from that layout and gives the root to bind. bind looks up
 * content_container, front_areas, img, img_2, rear_areas and subtitle in turn. If all are found it
 * returns a binding holding them and the root; if not, it throws with the name of the first
 * missing id.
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

public final class TipsFragmentDeviceStethoscopeAreasOldBinding implements ViewBinding {
  /**
   * Root view from bind, cast to ConstraintLayout; getRoot exposes it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NestedScrollView contentContainer;

  @NonNull
  public final TextView frontAreas;

  @NonNull
  public final ImageView img;

  @NonNull
  public final ImageView img2;

  @NonNull
  public final TextView rearAreas;

  @NonNull
  public final TextView subtitle;

  /**
   * Private: the fields are filled once here with views that bind has already confirmed exist.
   */
  private TipsFragmentDeviceStethoscopeAreasOldBinding(@NonNull ConstraintLayout rootView,
      @NonNull NestedScrollView contentContainer, @NonNull TextView frontAreas,
      @NonNull ImageView img, @NonNull ImageView img2, @NonNull TextView rearAreas,
      @NonNull TextView subtitle) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.frontAreas = frontAreas;
    this.img = img;
    this.img2 = img2;
    this.rearAreas = rearAreas;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent means no layout params from a container and no attachment.
   */
  @NonNull
  public static TipsFragmentDeviceStethoscopeAreasOldBinding inflate(@NonNull LayoutInflater inflater
      ) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is never asked to attach; when attachToParent is true the root is added with
   * addView afterwards, so parent must then be non-null.
   */
  @NonNull
  public static TipsFragmentDeviceStethoscopeAreasOldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tips_fragment_device_stethoscope_areas_old, parent, false
);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups search the descendants of rootView and stop at the first absent id. If front_areas and
   * rear_areas are both missing, front_areas is reported because it is checked first.
   */
  @NonNull
  public static TipsFragmentDeviceStethoscopeAreasOldBinding bind(@NonNull View rootView) {
    // Leaves the labeled block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.content_container;
      NestedScrollView contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.front_areas;
      TextView frontAreas = ViewBindings.findChildViewById(rootView, id);
      if (frontAreas == null) {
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

      id = R.id.rear_areas;
      TextView rearAreas = ViewBindings.findChildViewById(rootView, id);
      if (rearAreas == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // Only reached with all six views found; a root that is not a ConstraintLayout fails the
      // cast with ClassCastException.
      return new TipsFragmentDeviceStethoscopeAreasOldBinding((ConstraintLayout) rootView,
          contentContainer, frontAreas, img, img2, rearAreas, subtitle);
    }
    // id still holds the view that broke out of the block, so the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
