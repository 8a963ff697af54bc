/*
 * Binds the fifteen child views of layout tips_fragment_device_td4216 to typed final fields.
 * inflate builds the tree from that layout and passes its root to bind. bind looks up each child
 * by id in a fixed order. It returns a binding only when every one is present, and otherwise
 * throws naming the first id it failed to find. getRoot later returns the same root bind was
 * given, so one inflated tree maps to one binding.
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

public final class TipsFragmentDeviceTd4216Binding implements ViewBinding {
  /**
   * The root view given to bind, stored as ConstraintLayout after the cast in bind.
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
  public final TextView maintenance;

  @NonNull
  public final TextView maintenanceLabel;

  @NonNull
  public final TextView measuresList;

  @NonNull
  public final TextView pairing;

  @NonNull
  public final TextView pairingInit;

  @NonNull
  public final TextView pairingLabel;

  @NonNull
  public final TextView settings;

  @NonNull
  public final TextView settingsLabel;

  @NonNull
  public final TextView subtitle;

  /**
   * Private, so a binding is created only by bind once all fifteen views are found; the
   * constructor copies the references and validates nothing.
   */
  private TipsFragmentDeviceTd4216Binding(@NonNull ConstraintLayout rootView,
      @NonNull NestedScrollView contentContainer, @NonNull TextView description,
      @NonNull TextView descriptionLabel, @NonNull TextView deviceComponents,
      @NonNull ImageView img, @NonNull ImageView img2, @NonNull TextView maintenance,
      @NonNull TextView maintenanceLabel, @NonNull TextView measuresList, @NonNull TextView pairing,
      @NonNull TextView pairingInit, @NonNull TextView pairingLabel, @NonNull TextView settings,
      @NonNull TextView settingsLabel, @NonNull TextView subtitle) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.description = description;
    this.descriptionLabel = descriptionLabel;
    this.deviceComponents = deviceComponents;
    this.img = img;
    this.img2 = img2;
    this.maintenance = maintenance;
    this.maintenanceLabel = maintenanceLabel;
    this.measuresList = measuresList;
    this.pairing = pairing;
    this.pairingInit = pairingInit;
    this.pairingLabel = pairingLabel;
    this.settings = settings;
    this.settingsLabel = settingsLabel;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no container, so the root is neither attached nor given layout params from a
   * parent.
   */
  @NonNull
  public static TipsFragmentDeviceTd4216Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach; the parent, if any, only provides layout params.
   * When attachToParent is true, the root is attached afterwards by addView, and a null parent
   * then throws NullPointerException.
   */
  @NonNull
  public static TipsFragmentDeviceTd4216Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tips_fragment_device_td4216, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The ids are checked in alphabetical order: content_container first, subtitle last, with
   * pairing_init falling between pairing and pairing_label. Each step sets id before its lookup,
   * so an early exit leaves id at the missing view. If both maintenance_label and settings are
   * absent, maintenance_label is reported.
   */
  @NonNull
  public static TipsFragmentDeviceTd4216Binding bind(@NonNull View rootView) {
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

      id = R.id.pairing;
      TextView pairing = ViewBindings.findChildViewById(rootView, id);
      if (pairing == null) {
        break missingId;
      }

      id = R.id.pairing_init;
      TextView pairingInit = ViewBindings.findChildViewById(rootView, id);
      if (pairingInit == null) {
        break missingId;
      }

      id = R.id.pairing_label;
      TextView pairingLabel = ViewBindings.findChildViewById(rootView, id);
      if (pairingLabel == null) {
        break missingId;
      }

      id = R.id.settings;
      TextView settings = ViewBindings.findChildViewById(rootView, id);
      if (settings == null) {
        break missingId;
      }

      id = R.id.settings_label;
      TextView settingsLabel = ViewBindings.findChildViewById(rootView, id);
      if (settingsLabel == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // Reached only when none of the fifteen lookups broke out; the cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      return new TipsFragmentDeviceTd4216Binding((ConstraintLayout) rootView, contentContainer,
          description, descriptionLabel, deviceComponents, img, img2, maintenance, maintenanceLabel,
          measuresList, pairing, pairingInit, pairingLabel, settings, settingsLabel, subtitle);
    }
    // Only reachable by a break, because the block ends in a return. getResourceName turns the
    // failing id into a package:type/name string, and throws Resources.NotFoundException for an id
    // unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
