/*
 * Gives typed access to fifteen child views of the rv_item_history_ekg layout and to its
 * ConstraintLayout root. Both inflate overloads build the layout and pass its root to bind. bind
 * looks up every child id in a fixed order and stops at the first one it cannot find, throwing a
 * NullPointerException that names that id. Otherwise it hands all the views to the private
 * constructor, and since every reference is final, a binding stays tied to the tree it was built
 * from.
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
 * Callers reach the individual views through the public final fields; getRoot is the only
 * ViewBinding method implemented.
 */
public final class RvItemHistoryEkgBinding implements ViewBinding {
  /**
   * Same object as the View given to bind, cast to ConstraintLayout; every field below was found
   * by searching under it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView breathRateIcon;

  @NonNull
  public final TextView breathRateUnit;

  @NonNull
  public final TextView breathRateValue;

  @NonNull
  public final ConstraintLayout breathRateValueContainer;

  @NonNull
  public final ImageView btnChart;

  @NonNull
  public final ImageView heartRateIcon;

  @NonNull
  public final TextView heartRateUnit;

  @NonNull
  public final TextView heartRateValue;

  @NonNull
  public final ConstraintLayout heartRateValueContainer;

  @NonNull
  public final ImageView hrvIcon;

  @NonNull
  public final TextView hrvUnit;

  @NonNull
  public final TextView hrvValue;

  @NonNull
  public final ConstraintLayout hrvValueContainer;

  @NonNull
  public final TextView sessionValuesLabel;

  @NonNull
  public final TextView timestamp;

  /**
   * Private, so every instance comes from bind, which has already checked each argument for null
   * before calling it.
   */
  private RvItemHistoryEkgBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView breathRateIcon, @NonNull TextView breathRateUnit,
      @NonNull TextView breathRateValue, @NonNull ConstraintLayout breathRateValueContainer,
      @NonNull ImageView btnChart, @NonNull ImageView heartRateIcon,
      @NonNull TextView heartRateUnit, @NonNull TextView heartRateValue,
      @NonNull ConstraintLayout heartRateValueContainer, @NonNull ImageView hrvIcon,
      @NonNull TextView hrvUnit, @NonNull TextView hrvValue,
      @NonNull ConstraintLayout hrvValueContainer, @NonNull TextView sessionValuesLabel,
      @NonNull TextView timestamp) {
    this.rootView = rootView;
    this.breathRateIcon = breathRateIcon;
    this.breathRateUnit = breathRateUnit;
    this.breathRateValue = breathRateValue;
    this.breathRateValueContainer = breathRateValueContainer;
    this.btnChart = btnChart;
    this.heartRateIcon = heartRateIcon;
    this.heartRateUnit = heartRateUnit;
    this.heartRateValue = heartRateValue;
    this.heartRateValueContainer = heartRateValueContainer;
    this.hrvIcon = hrvIcon;
    this.hrvUnit = hrvUnit;
    this.hrvValue = hrvValue;
    this.hrvValueContainer = hrvValueContainer;
    this.sessionValuesLabel = sessionValuesLabel;
    this.timestamp = timestamp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemHistoryEkgBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater has no parent to turn the layout root's layout_
    // attributes into LayoutParams, and the view is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemHistoryEkgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attaching is wanted, so inflate returns the
    // layout's own root rather than parent; parent only supplies matching LayoutParams, and bind
    // therefore searches the new row, not the whole parent.
    View root = inflater.inflate(R.layout.rv_item_history_ekg, parent, false);
    // Setting attachToParent requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so if a child is missing the exception comes after the root has
    // already been added to parent.
    return bind(root);
  }

  /**
   * Accepts any view tree that contains all fifteen ids; the root must also be a ConstraintLayout,
   * or the cast in the constructor call throws ClassCastException after every lookup has already
   * succeeded.
   */
  @NonNull
  public static RvItemHistoryEkgBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block and report that view's id.
    int id;
    // Example: if breath_rate_icon and breath_rate_unit are found but breath_rate_value is not, id
    // still holds R.id.breath_rate_value at the break, and that id is reported even if ids further
    // down are missing too.
    missingId: {
      id = R.id.breath_rate_icon;
      ImageView breathRateIcon = ViewBindings.findChildViewById(rootView, id);
      if (breathRateIcon == null) {
        break missingId;
      }

      id = R.id.breath_rate_unit;
      TextView breathRateUnit = ViewBindings.findChildViewById(rootView, id);
      if (breathRateUnit == null) {
        break missingId;
      }

      id = R.id.breath_rate_value;
      TextView breathRateValue = ViewBindings.findChildViewById(rootView, id);
      if (breathRateValue == null) {
        break missingId;
      }

      id = R.id.breath_rate_value_container;
      ConstraintLayout breathRateValueContainer = ViewBindings.findChildViewById(rootView, id);
      if (breathRateValueContainer == null) {
        break missingId;
      }

      id = R.id.btn_chart;
      ImageView btnChart = ViewBindings.findChildViewById(rootView, id);
      if (btnChart == null) {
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

      id = R.id.hrv_icon;
      ImageView hrvIcon = ViewBindings.findChildViewById(rootView, id);
      if (hrvIcon == null) {
        break missingId;
      }

      id = R.id.hrv_unit;
      TextView hrvUnit = ViewBindings.findChildViewById(rootView, id);
      if (hrvUnit == null) {
        break missingId;
      }

      id = R.id.hrv_value;
      TextView hrvValue = ViewBindings.findChildViewById(rootView, id);
      if (hrvValue == null) {
        break missingId;
      }

      id = R.id.hrv_value_container;
      ConstraintLayout hrvValueContainer = ViewBindings.findChildViewById(rootView, id);
      if (hrvValueContainer == null) {
        break missingId;
      }

      id = R.id.session_values_label;
      TextView sessionValuesLabel = ViewBindings.findChildViewById(rootView, id);
      if (sessionValuesLabel == null) {
        break missingId;
      }

      // Other bindings in this package use the same timestamp id, but the lookup only searches
      // under this rootView, so views with that id in other rows do not interfere.
      id = R.id.timestamp;
      TextView timestamp = ViewBindings.findChildViewById(rootView, id);
      if (timestamp == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups returned non-null, which is what the constructor's
      // @NonNull parameters depend on.
      return new RvItemHistoryEkgBinding((ConstraintLayout) rootView, breathRateIcon,
          breathRateUnit, breathRateValue, breathRateValueContainer, btnChart, heartRateIcon,
          heartRateUnit, heartRateValue, heartRateValueContainer, hrvIcon, hrvUnit, hrvValue,
          hrvValueContainer, sessionValuesLabel, timestamp);
    }
    // getResourceName turns the numeric id into its full resource name for the message; it throws
    // Resources.NotFoundException if the id is absent from rootView's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
