/*
 * Binds the views of layout tips_fragment_device_smartho to typed final fields. Either inflate
 * overload builds the tree from that layout and passes its root to bind. bind finds each of eleven
 * required children by id and returns a binding only if all are present; otherwise it throws with
 * the resource name of the first missing one. The binding keeps the root so getRoot can hand back
 * exactly the view bind was given.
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

public final class TipsFragmentDeviceSmarthoBinding implements ViewBinding {
  /**
   * Same object bind received, cast to ConstraintLayout; nothing reassigns it after construction.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cleaning;

  @NonNull
  public final TextView cleaningLabel;

  @NonNull
  public final NestedScrollView contentContainer;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView descriptionLabel;

  @NonNull
  public final TextView deviceComponents;

  @NonNull
  public final ImageView img;

  @NonNull
  public final ImageView img2;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView usage;

  @NonNull
  public final TextView usageLabel;

  private TipsFragmentDeviceSmarthoBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView cleaning, @NonNull TextView cleaningLabel,
      @NonNull NestedScrollView contentContainer, @NonNull TextView description,
      @NonNull TextView descriptionLabel, @NonNull TextView deviceComponents,
      @NonNull ImageView img, @NonNull ImageView img2, @NonNull TextView subtitle,
      @NonNull TextView usage, @NonNull TextView usageLabel) {
    this.rootView = rootView;
    this.cleaning = cleaning;
    this.cleaningLabel = cleaningLabel;
    this.contentContainer = contentContainer;
    this.description = description;
    this.descriptionLabel = descriptionLabel;
    this.deviceComponents = deviceComponents;
    this.img = img;
    this.img2 = img2;
    this.subtitle = subtitle;
    this.usage = usage;
    this.usageLabel = usageLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a container, so the returned root has no parent and no layout params derived
   * from one.
   */
  @NonNull
  public static TipsFragmentDeviceSmarthoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflate call never attaches by itself, even with a parent; the parent only shapes the
   * layout params. When attachToParent is true the root is added afterwards with addView, which
   * needs parent to be non-null.
   */
  @NonNull
  public static TipsFragmentDeviceSmarthoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tips_fragment_device_smartho, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups go in alphabetical id order starting with cleaning, and each one assigns id before it
   * runs, so the break leaves id at the failing view. A layout lacking both cleaning_label and
   * usage reports cleaning_label. Ids are searched among the descendants of rootView, not on
   * rootView itself.
   */
  @NonNull
  public static TipsFragmentDeviceSmarthoBinding bind(@NonNull View rootView) {
    // Leaves the labeled block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.cleaning;
      TextView cleaning = ViewBindings.findChildViewById(rootView, id);
      if (cleaning == null) {
        break missingId;
      }

      id = R.id.cleaning_label;
      TextView cleaningLabel = ViewBindings.findChildViewById(rootView, id);
      if (cleaningLabel == null) {
        break missingId;
      }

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

      id = R.id.description_label;
      TextView descriptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (descriptionLabel == null) {
        break missingId;
      }

      id = R.id.device_components;
      TextView deviceComponents = ViewBindings.findChildViewById(rootView, id);
      if (deviceComponents == null) {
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

      id = R.id.usage;
      TextView usage = ViewBindings.findChildViewById(rootView, id);
      if (usage == null) {
        break missingId;
      }

      id = R.id.usage_label;
      TextView usageLabel = ViewBindings.findChildViewById(rootView, id);
      if (usageLabel == null) {
        break missingId;
      }

      // Runs only after all eleven lookups; if rootView is not a ConstraintLayout the cast throws
      // ClassCastException here.
      return new TipsFragmentDeviceSmarthoBinding((ConstraintLayout) rootView, cleaning,
          cleaningLabel, contentContainer, description, descriptionLabel, deviceComponents, img,
          img2, subtitle, usage, usageLabel);
    }
    // getResourceName maps the numeric id to a readable package:type/name form for the message,
    // and throws Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
