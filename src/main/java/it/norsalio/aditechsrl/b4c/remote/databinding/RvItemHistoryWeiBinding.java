/*
 * Wraps the rv_item_history_wei row layout and holds typed references to its thirteen named child
 * views. These fall into bfp, bmi and body-weight groups of icon, unit, value and container, plus
 * one timestamp. Callers either inflate a fresh row through an inflate overload or bind a view
 * they already have. In both cases bind resolves all thirteen children in order before the private
 * constructor stores them. A binding's references are final, so it always refers to the views
 * found at bind time.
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
 * Built only by bind, so each field is a view confirmed present under the root.
 */
public final class RvItemHistoryWeiBinding implements ViewBinding {
  /**
   * Exposed through getRoot; its static type matches the cast made in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bfpIcon;

  @NonNull
  public final TextView bfpUnit;

  @NonNull
  public final TextView bfpValue;

  @NonNull
  public final ConstraintLayout bfpValueContainer;

  @NonNull
  public final ImageView bmiIcon;

  @NonNull
  public final TextView bmiUnit;

  @NonNull
  public final TextView bmiValue;

  @NonNull
  public final ConstraintLayout bmiValueContainer;

  @NonNull
  public final ImageView bodyWeightIcon;

  @NonNull
  public final TextView bodyWeightUnit;

  @NonNull
  public final TextView bodyWeightValue;

  @NonNull
  public final ConstraintLayout bodyWeightValueContainer;

  @NonNull
  public final TextView timestamp;

  /**
   * The argument order here must match the call at the end of bind, because several parameters
   * share a type. Swapping two TextView arguments would compile but wire the wrong views to the
   * fields.
   */
  private RvItemHistoryWeiBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView bfpIcon,
      @NonNull TextView bfpUnit, @NonNull TextView bfpValue,
      @NonNull ConstraintLayout bfpValueContainer, @NonNull ImageView bmiIcon,
      @NonNull TextView bmiUnit, @NonNull TextView bmiValue,
      @NonNull ConstraintLayout bmiValueContainer, @NonNull ImageView bodyWeightIcon,
      @NonNull TextView bodyWeightUnit, @NonNull TextView bodyWeightValue,
      @NonNull ConstraintLayout bodyWeightValueContainer, @NonNull TextView timestamp) {
    this.rootView = rootView;
    this.bfpIcon = bfpIcon;
    this.bfpUnit = bfpUnit;
    this.bfpValue = bfpValue;
    this.bfpValueContainer = bfpValueContainer;
    this.bmiIcon = bmiIcon;
    this.bmiUnit = bmiUnit;
    this.bmiValue = bmiValue;
    this.bmiValueContainer = bmiValueContainer;
    this.bodyWeightIcon = bodyWeightIcon;
    this.bodyWeightUnit = bodyWeightUnit;
    this.bodyWeightValue = bodyWeightValue;
    this.bodyWeightValueContainer = bodyWeightValueContainer;
    this.timestamp = timestamp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument overload with no parent and no attachment, so the row has no parent
   * layout parameters until it is added somewhere.
   */
  @NonNull
  public static RvItemHistoryWeiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching; a non-null parent only supplies layout parameters. When
   * attachToParent is true, the row is added to parent before bind runs, and parent must then be
   * non-null.
   */
  @NonNull
  public static RvItemHistoryWeiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rv_item_history_wei, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A view is accepted only if it has the required ID and the declared class. A wrong class throws
   * ClassCastException at the typed assignment, not the missing-view error.
   */
  @NonNull
  public static RvItemHistoryWeiBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view ID, reported if that view is missing.
    int id;
    // The thirteen lookups run in field order, and the first null breaks out with id still set.
    // For example, a layout without bmi_unit passes four bfp lookups and bmi_icon, fails on the
    // sixth, and never looks for the body-weight views or timestamp.
    missingId: {
      id = R.id.bfp_icon;
      ImageView bfpIcon = ViewBindings.findChildViewById(rootView, id);
      if (bfpIcon == null) {
        break missingId;
      }

      id = R.id.bfp_unit;
      TextView bfpUnit = ViewBindings.findChildViewById(rootView, id);
      if (bfpUnit == null) {
        break missingId;
      }

      id = R.id.bfp_value;
      TextView bfpValue = ViewBindings.findChildViewById(rootView, id);
      if (bfpValue == null) {
        break missingId;
      }

      id = R.id.bfp_value_container;
      ConstraintLayout bfpValueContainer = ViewBindings.findChildViewById(rootView, id);
      if (bfpValueContainer == null) {
        break missingId;
      }

      id = R.id.bmi_icon;
      ImageView bmiIcon = ViewBindings.findChildViewById(rootView, id);
      if (bmiIcon == null) {
        break missingId;
      }

      id = R.id.bmi_unit;
      TextView bmiUnit = ViewBindings.findChildViewById(rootView, id);
      if (bmiUnit == null) {
        break missingId;
      }

      id = R.id.bmi_value;
      TextView bmiValue = ViewBindings.findChildViewById(rootView, id);
      if (bmiValue == null) {
        break missingId;
      }

      id = R.id.bmi_value_container;
      ConstraintLayout bmiValueContainer = ViewBindings.findChildViewById(rootView, id);
      if (bmiValueContainer == null) {
        break missingId;
      }

      id = R.id.body_weight_icon;
      ImageView bodyWeightIcon = ViewBindings.findChildViewById(rootView, id);
      if (bodyWeightIcon == null) {
        break missingId;
      }

      id = R.id.body_weight_unit;
      TextView bodyWeightUnit = ViewBindings.findChildViewById(rootView, id);
      if (bodyWeightUnit == null) {
        break missingId;
      }

      id = R.id.body_weight_value;
      TextView bodyWeightValue = ViewBindings.findChildViewById(rootView, id);
      if (bodyWeightValue == null) {
        break missingId;
      }

      id = R.id.body_weight_value_container;
      ConstraintLayout bodyWeightValueContainer = ViewBindings.findChildViewById(rootView, id);
      if (bodyWeightValueContainer == null) {
        break missingId;
      }

      id = R.id.timestamp;
      TextView timestamp = ViewBindings.findChildViewById(rootView, id);
      if (timestamp == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout, or this cast throws once every child has been
      // found.
      return new RvItemHistoryWeiBinding((ConstraintLayout) rootView, bfpIcon, bfpUnit, bfpValue,
          bfpValueContainer, bmiIcon, bmiUnit, bmiValue, bmiValueContainer, bodyWeightIcon,
          bodyWeightUnit, bodyWeightValue, bodyWeightValueContainer, timestamp);
    }
    // Turns the failing ID into its package:type/entry name, so the exception states which view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
