/*
 * Wraps the rv_item_history_pre row layout and holds typed references to its nine named child
 * views, so callers read fields instead of repeating ID lookups. Either inflate overload builds
 * the view tree and passes its root to bind. bind resolves every child in a fixed order and only
 * then calls the private constructor. Callers that already hold an inflated view call bind
 * directly. All fields are final, so a binding keeps the same views for as long as it lives.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.norsalio.aditechsrl.b4c.remote.R;

/**
 * Instances come only from bind, so every field points at a view that was found under the same
 * root.
 */
public final class RvItemHistoryPreBinding implements ViewBinding {
  /**
   * Kept private and handed out through getRoot as a ConstraintLayout, which is the type bind
   * casts the root to.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bloodPressureIcon;

  @NonNull
  public final TextView bloodPressureUnit;

  @NonNull
  public final TextView bloodPressureValues;

  @NonNull
  public final ConstraintLayout bloodPressureValuesContainer;

  @NonNull
  public final ImageView heartRateIcon;

  @NonNull
  public final TextView heartRateUnit;

  @NonNull
  public final TextView heartRateValue;

  @NonNull
  public final ConstraintLayout heartRateValueContainer;

  @NonNull
  public final TextView timestamp;

  /**
   * Only stores views that bind has already checked; it does no lookups of its own.
   */
  private RvItemHistoryPreBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView bloodPressureIcon, @NonNull TextView bloodPressureUnit,
      @NonNull TextView bloodPressureValues,
      @NonNull ConstraintLayout bloodPressureValuesContainer, @NonNull ImageView heartRateIcon,
      @NonNull TextView heartRateUnit, @NonNull TextView heartRateValue,
      @NonNull ConstraintLayout heartRateValueContainer, @NonNull TextView timestamp) {
    this.rootView = rootView;
    this.bloodPressureIcon = bloodPressureIcon;
    this.bloodPressureUnit = bloodPressureUnit;
    this.bloodPressureValues = bloodPressureValues;
    this.bloodPressureValuesContainer = bloodPressureValuesContainer;
    this.heartRateIcon = heartRateIcon;
    this.heartRateUnit = heartRateUnit;
    this.heartRateValue = heartRateValue;
    this.heartRateValueContainer = heartRateValueContainer;
    this.timestamp = timestamp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemHistoryPreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is always inflated with attachToRoot false. When parent is given, it only supplies
   * layout parameters, and attaching is done separately below. If attachToParent is true, parent
   * must be non-null or addView throws NullPointerException.
   */
  @NonNull
  public static RvItemHistoryPreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rv_item_history_pre, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup result goes into a typed local. A view with a matching ID but a different class
   * therefore throws ClassCastException here instead of being treated as missing.
   */
  @NonNull
  public static RvItemHistoryPreBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view ID, reported if that view is missing.
    int id;
    // Any break leaves the block before the constructor call, so the code after the block runs
    // only when a lookup returned null. For example, if timestamp is absent, the first eight
    // lookups succeed, id ends as R.id.timestamp, and the exception names that ID.
    missingId: {
      id = R.id.blood_pressure_icon;
      ImageView bloodPressureIcon = ViewBindings.findChildViewById(rootView, id);
      if (bloodPressureIcon == null) {
        break missingId;
      }

      id = R.id.blood_pressure_unit;
      TextView bloodPressureUnit = ViewBindings.findChildViewById(rootView, id);
      if (bloodPressureUnit == null) {
        break missingId;
      }

      id = R.id.blood_pressure_values;
      TextView bloodPressureValues = ViewBindings.findChildViewById(rootView, id);
      if (bloodPressureValues == null) {
        break missingId;
      }

      id = R.id.blood_pressure_values_container;
      ConstraintLayout bloodPressureValuesContainer = ViewBindings.findChildViewById(rootView, id);
      if (bloodPressureValuesContainer == null) {
        break missingId;
      }

      id = R.id.heart_rate_icon;
      ImageView heartRateIcon = ViewBindings.findChildViewById(rootView, id);
      if (heartRateIcon == null) {
        break missingId;
      }

      id = R.id.heart_rate_unit;
      TextView heartRateUnit = ViewBindings.findChildViewById(rootView, id);
      if (heartRateUnit == null) {
        break missingId;
      }

      id = R.id.heart_rate_value;
      TextView heartRateValue = ViewBindings.findChildViewById(rootView, id);
      if (heartRateValue == null) {
        break missingId;
      }

      id = R.id.heart_rate_value_container;
      ConstraintLayout heartRateValueContainer = ViewBindings.findChildViewById(rootView, id);
      if (heartRateValueContainer == null) {
        break missingId;
      }

      id = R.id.timestamp;
      TextView timestamp = ViewBindings.findChildViewById(rootView, id);
      if (timestamp == null) {
        break missingId;
      }

      // The cast requires the root of the layout itself to be a ConstraintLayout. Any other root
      // type fails here with ClassCastException, even after all nine lookups have passed.
      return new RvItemHistoryPreBinding((ConstraintLayout) rootView, bloodPressureIcon,
          bloodPressureUnit, bloodPressureValues, bloodPressureValuesContainer, heartRateIcon,
          heartRateUnit, heartRateValue, heartRateValueContainer, timestamp);
    }
    // Converts the numeric ID into its full package:type/entry resource name, so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
