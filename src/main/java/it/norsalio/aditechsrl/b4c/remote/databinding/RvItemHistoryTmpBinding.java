/*
 * Wraps the rv_item_history_tmp row layout and keeps typed references to its five named child
 * views. Both inflate overloads inflate the layout and delegate to bind, which finds each child in
 * turn and builds the binding only if all of them are present. The references are final and fixed
 * once bind returns.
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
 * Reachable only through bind, so a constructed binding never holds a missing view.
 */
public final class RvItemHistoryTmpBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bodyTemperatureIcon;

  @NonNull
  public final TextView bodyTemperatureUnit;

  @NonNull
  public final TextView bodyTemperatureValue;

  @NonNull
  public final ConstraintLayout bodyTemperatureValueContainer;

  @NonNull
  public final TextView timestamp;

  /**
   * Receives views that bind has already found and type-checked; it adds no checks of its own.
   */
  private RvItemHistoryTmpBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView bodyTemperatureIcon, @NonNull TextView bodyTemperatureUnit,
      @NonNull TextView bodyTemperatureValue,
      @NonNull ConstraintLayout bodyTemperatureValueContainer, @NonNull TextView timestamp) {
    this.rootView = rootView;
    this.bodyTemperatureIcon = bodyTemperatureIcon;
    this.bodyTemperatureUnit = bodyTemperatureUnit;
    this.bodyTemperatureValue = bodyTemperatureValue;
    this.bodyTemperatureValueContainer = bodyTemperatureValueContainer;
    this.timestamp = timestamp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemHistoryTmpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches directly; parent, if non-null, only shapes the layout parameters. The
   * root is added by hand when attachToParent is true, which needs a non-null parent.
   */
  @NonNull
  public static RvItemHistoryTmpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rv_item_history_tmp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each found view is assigned to a local of its declared type, so a matching ID on a view of
   * another class raises ClassCastException rather than the missing-view error.
   */
  @NonNull
  public static RvItemHistoryTmpBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view ID, reported if that view is missing.
    int id;
    // Lookups stop at the first null. For example, if body_temperature_value is absent, two
    // lookups succeed, the third breaks out, and the container and timestamp are never searched
    // for.
    missingId: {
      id = R.id.body_temperature_icon;
      ImageView bodyTemperatureIcon = ViewBindings.findChildViewById(rootView, id);
      if (bodyTemperatureIcon == null) {
        break missingId;
      }

      id = R.id.body_temperature_unit;
      TextView bodyTemperatureUnit = ViewBindings.findChildViewById(rootView, id);
      if (bodyTemperatureUnit == null) {
        break missingId;
      }

      id = R.id.body_temperature_value;
      TextView bodyTemperatureValue = ViewBindings.findChildViewById(rootView, id);
      if (bodyTemperatureValue == null) {
        break missingId;
      }

      id = R.id.body_temperature_value_container;
      ConstraintLayout bodyTemperatureValueContainer = ViewBindings.findChildViewById(rootView, id);
      if (bodyTemperatureValueContainer == null) {
        break missingId;
      }

      id = R.id.timestamp;
      TextView timestamp = ViewBindings.findChildViewById(rootView, id);
      if (timestamp == null) {
        break missingId;
      }

      // rootView must itself be a ConstraintLayout, or this cast throws after the five lookups
      // succeed.
      return new RvItemHistoryTmpBinding((ConstraintLayout) rootView, bodyTemperatureIcon,
          bodyTemperatureUnit, bodyTemperatureValue, bodyTemperatureValueContainer, timestamp);
    }
    // id still holds the ID that failed, and getResourceName gives its full name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
