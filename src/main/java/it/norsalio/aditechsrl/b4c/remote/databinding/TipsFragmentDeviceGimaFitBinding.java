/*
 * Provides a ViewBinding over a device tips layout whose ten public view fields are all resolved
 * once, in `bind`, and never reassigned. `inflate` creates the tree under an optional parent and
 * passes its root to `bind`. `bind` can also be called on a tree made elsewhere, as long as every
 * id it looks up is present somewhere under that root. If any id is absent, no instance is created
 * and a NullPointerException names the first missing id in lookup order.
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

/**
 * Binding for tips_fragment_device_gima_fit: the shared tip views plus instructions and
 * maintenance texts with their labels.
 */
public final class TipsFragmentDeviceGimaFitBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is looked up by id like the text views. Lookups search each child's whole subtree, so
   * views nested inside this scroll view are still found from the root.
   */
  @NonNull
  public final NestedScrollView contentContainer;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView img;

  /**
   * This field maps the resource id img_2; it is separate from `img`, and both are required.
   */
  @NonNull
  public final ImageView img2;

  @NonNull
  public final TextView instructions;

  @NonNull
  public final TextView instructionsLabel;

  @NonNull
  public final TextView maintenance;

  @NonNull
  public final TextView maintenanceLabel;

  @NonNull
  public final TextView measuresList;

  @NonNull
  public final TextView subtitle;

  /**
   * The constructor is private, so only `bind` creates instances. By then every argument has
   * passed its null check.
   */
  private TipsFragmentDeviceGimaFitBinding(@NonNull ConstraintLayout rootView,
      @NonNull NestedScrollView contentContainer, @NonNull TextView description,
      @NonNull ImageView img, @NonNull ImageView img2, @NonNull TextView instructions,
      @NonNull TextView instructionsLabel, @NonNull TextView maintenance,
      @NonNull TextView maintenanceLabel, @NonNull TextView measuresList,
      @NonNull TextView subtitle) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.description = description;
    this.img = img;
    this.img2 = img2;
    this.instructions = instructions;
    this.instructionsLabel = instructionsLabel;
    this.maintenance = maintenance;
    this.maintenanceLabel = maintenanceLabel;
    this.measuresList = measuresList;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TipsFragmentDeviceGimaFitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TipsFragmentDeviceGimaFitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // `attachToParent` true requires a non-null `parent`, because `addView` is called on it
    // directly. With the one-argument `inflate`, `parent` is null and the view stays detached.
    View root = inflater.inflate(R.layout.tips_fragment_device_gima_fit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TipsFragmentDeviceGimaFitBinding bind(@NonNull View rootView) {
    int id;
    // Each of the ten lookups below follows the same pattern: set `id`, search, and break on null.
    // Adding a view means adding one such step and a constructor argument in the same position.
    missingId: {
      id = R.id.content_container;
      // `findChildViewById` searches the root's children and their descendants, not the root
      // itself. The root's own id therefore never matches here.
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

      id = R.id.instructions;
      TextView instructions = ViewBindings.findChildViewById(rootView, id);
      if (instructions == null) {
        break missingId;
      }

      id = R.id.instructions_label;
      TextView instructionsLabel = ViewBindings.findChildViewById(rootView, id);
      if (instructionsLabel == null) {
        break missingId;
      }

      id = R.id.maintenance;
      TextView maintenance = ViewBindings.findChildViewById(rootView, id);
      if (maintenance == null) {
        break missingId;
      }

      id = R.id.maintenance_label;
      TextView maintenanceLabel = ViewBindings.findChildViewById(rootView, id);
      if (maintenanceLabel == null) {
        break missingId;
      }

      id = R.id.measures_list;
      TextView measuresList = ViewBindings.findChildViewById(rootView, id);
      if (measuresList == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // The arguments must follow the constructor's parameter order. They are all TextView or
      // ImageView pairs, so swapping two of the same type would still compile and bind the wrong
      // views.
      return new TipsFragmentDeviceGimaFitBinding((ConstraintLayout) rootView, contentContainer,
          description, img, img2, instructions, instructionsLabel, maintenance, maintenanceLabel,
          measuresList, subtitle);
    }
    // `id` holds the first failing id in lookup order. For example, if description is missing,
    // this names description even when later ids are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
