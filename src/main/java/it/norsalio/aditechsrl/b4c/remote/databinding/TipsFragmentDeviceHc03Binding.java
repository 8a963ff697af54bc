/*
 * Binds the views of layout tips_fragment_device_hc03 to typed final fields. inflate builds the
 * tree from that layout and hands its root to bind, which looks up each required child by id and
 * either returns a binding holding all ten or throws, naming the first one it could not find. So a
 * binding only exists when every child was present, and getRoot returns the same root that bind
 * received.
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

public final class TipsFragmentDeviceHc03Binding implements ViewBinding {
  /**
   * Root passed to bind, typed as ConstraintLayout because bind casts it before construction.
   */
  @NonNull
  private final ConstraintLayout rootView;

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
  public final TextView measuresList;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView usage;

  @NonNull
  public final TextView usageLabel;

  /**
   * Private, so instances come only from bind after every lookup succeeded; it just stores the
   * references and checks nothing.
   */
  private TipsFragmentDeviceHc03Binding(@NonNull ConstraintLayout rootView,
      @NonNull NestedScrollView contentContainer, @NonNull TextView description,
      @NonNull TextView descriptionLabel, @NonNull TextView deviceComponents,
      @NonNull ImageView img, @NonNull ImageView img2, @NonNull TextView measuresList,
      @NonNull TextView subtitle, @NonNull TextView usage, @NonNull TextView usageLabel) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.description = description;
    this.descriptionLabel = descriptionLabel;
    this.deviceComponents = deviceComponents;
    this.img = img;
    this.img2 = img2;
    this.measuresList = measuresList;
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
   * With no parent the root gets no layout params from a container and stays unattached until the
   * caller places it.
   */
  @NonNull
  public static TipsFragmentDeviceHc03Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * LayoutInflater.inflate is always told not to attach, so the parent only supplies layout
   * params; attaching happens afterwards through addView. With attachToParent true, parent must
   * not be null or addView throws NullPointerException.
   */
  @NonNull
  public static TipsFragmentDeviceHc03Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tips_fragment_device_hc03, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Ids are checked in alphabetical order, from content_container to usage_label, so only the
   * first missing one is reported; with both img and usage absent, the message names img.
   * ViewBindings.findChildViewById searches below rootView, so these ids must sit on descendants,
   * not on the root itself.
   */
  @NonNull
  public static TipsFragmentDeviceHc03Binding bind(@NonNull View rootView) {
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

      // Reached only when all ten lookups succeeded; the cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new TipsFragmentDeviceHc03Binding((ConstraintLayout) rootView, contentContainer,
          description, descriptionLabel, deviceComponents, img, img2, measuresList, subtitle, usage,
          usageLabel);
    }
    // Only a break reaches here, so id holds the failing id; getResourceName turns it into a
    // package:type/name string ending in, say, id/usage.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
