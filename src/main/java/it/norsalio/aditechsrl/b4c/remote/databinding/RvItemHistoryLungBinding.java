/*
 * Gives typed access to twenty-one child views of the rv_item_history_lung layout and to its
 * ConstraintLayout root. The views come in five groups (f1f6, fef2575, fev1, fev6, pef), each
 * holding a label, unit, value and container view, plus one timestamp. inflate builds the layout
 * and passes its root to bind, which checks every id group by group. If any view is missing, bind
 * throws a NullPointerException naming the first one; otherwise it constructs a binding whose
 * final fields never change afterwards.
 */
package it.norsalio.aditechsrl.b4c.remote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.norsalio.aditechsrl.b4c.remote.R;

/**
 * Unlike the other history bindings in this package, this one has no ImageView fields; every group
 * shows its label in a TextView.
 */
public final class RvItemHistoryLungBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each group keeps the same four-part shape in the order label, unit, value, container, and bind
   * looks them up in that same order.
   */
  @NonNull
  public final TextView f1f6Label;

  @NonNull
  public final TextView f1f6Unit;

  @NonNull
  public final TextView f1f6Value;

  @NonNull
  public final ConstraintLayout f1f6ValueContainer;

  @NonNull
  public final TextView fef2575Label;

  @NonNull
  public final TextView fef2575Unit;

  @NonNull
  public final TextView fef2575Value;

  @NonNull
  public final ConstraintLayout fef2575ValueContainer;

  @NonNull
  public final TextView fev1Label;

  @NonNull
  public final TextView fev1Unit;

  @NonNull
  public final TextView fev1Value;

  @NonNull
  public final ConstraintLayout fev1ValueContainer;

  @NonNull
  public final TextView fev6Label;

  @NonNull
  public final TextView fev6Unit;

  @NonNull
  public final TextView fev6Value;

  @NonNull
  public final ConstraintLayout fev6ValueContainer;

  @NonNull
  public final TextView pefLabel;

  @NonNull
  public final TextView pefUnit;

  @NonNull
  public final TextView pefValue;

  @NonNull
  public final ConstraintLayout pefValueContainer;

  /**
   * The single timestamp covers the whole row rather than one group, and its id is shared with the
   * other history item layouts.
   */
  @NonNull
  public final TextView timestamp;

  /**
   * Private, so the twenty-one views can only arrive through bind, which has verified each one is
   * non-null.
   */
  private RvItemHistoryLungBinding(@NonNull ConstraintLayout rootView, @NonNull TextView f1f6Label,
      @NonNull TextView f1f6Unit, @NonNull TextView f1f6Value,
      @NonNull ConstraintLayout f1f6ValueContainer, @NonNull TextView fef2575Label,
      @NonNull TextView fef2575Unit, @NonNull TextView fef2575Value,
      @NonNull ConstraintLayout fef2575ValueContainer, @NonNull TextView fev1Label,
      @NonNull TextView fev1Unit, @NonNull TextView fev1Value,
      @NonNull ConstraintLayout fev1ValueContainer, @NonNull TextView fev6Label,
      @NonNull TextView fev6Unit, @NonNull TextView fev6Value,
      @NonNull ConstraintLayout fev6ValueContainer, @NonNull TextView pefLabel,
      @NonNull TextView pefUnit, @NonNull TextView pefValue,
      @NonNull ConstraintLayout pefValueContainer, @NonNull TextView timestamp) {
    this.rootView = rootView;
    this.f1f6Label = f1f6Label;
    this.f1f6Unit = f1f6Unit;
    this.f1f6Value = f1f6Value;
    this.f1f6ValueContainer = f1f6ValueContainer;
    this.fef2575Label = fef2575Label;
    this.fef2575Unit = fef2575Unit;
    this.fef2575Value = fef2575Value;
    this.fef2575ValueContainer = fef2575ValueContainer;
    this.fev1Label = fev1Label;
    this.fev1Unit = fev1Unit;
    this.fev1Value = fev1Value;
    this.fev1ValueContainer = fev1ValueContainer;
    this.fev6Label = fev6Label;
    this.fev6Unit = fev6Unit;
    this.fev6Value = fev6Value;
    this.fev6ValueContainer = fev6ValueContainer;
    this.pefLabel = pefLabel;
    this.pefUnit = pefUnit;
    this.pefValue = pefValue;
    this.pefValueContainer = pefValueContainer;
    this.timestamp = timestamp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemHistoryLungBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached row with no parent, so the root's layout_ attributes produce no
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemHistoryLungBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the lung layout's own root, so bind receives the
    // row itself even when a parent is given; the parent here only shapes the LayoutParams.
    View root = inflater.inflate(R.layout.rv_item_history_lung, parent, false);
    // An attachToParent of true requires a non-null parent, because addView is called on it before
    // binding.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a ConstraintLayout with all twenty-one ids among its children; otherwise the
   * cast or a lookup fails.
   */
  @NonNull
  public static RvItemHistoryLungBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block and report that view's id.
    int id;
    // id is updated before each lookup, so on a break it holds the failing id. Example: if every
    // f1f6 and fef2575 view is present but fev1_unit is missing, the tenth lookup breaks, and the
    // message names fev1_unit even if pef views are missing as well.
    missingId: {
      id = R.id.f1f6_label;
      TextView f1f6Label = ViewBindings.findChildViewById(rootView, id);
      if (f1f6Label == null) {
        break missingId;
      }

      id = R.id.f1f6_unit;
      TextView f1f6Unit = ViewBindings.findChildViewById(rootView, id);
      if (f1f6Unit == null) {
        break missingId;
      }

      id = R.id.f1f6_value;
      TextView f1f6Value = ViewBindings.findChildViewById(rootView, id);
      if (f1f6Value == null) {
        break missingId;
      }

      id = R.id.f1f6_value_container;
      ConstraintLayout f1f6ValueContainer = ViewBindings.findChildViewById(rootView, id);
      if (f1f6ValueContainer == null) {
        break missingId;
      }

      id = R.id.fef2575_label;
      TextView fef2575Label = ViewBindings.findChildViewById(rootView, id);
      if (fef2575Label == null) {
        break missingId;
      }

      id = R.id.fef2575_unit;
      TextView fef2575Unit = ViewBindings.findChildViewById(rootView, id);
      if (fef2575Unit == null) {
        break missingId;
      }

      id = R.id.fef2575_value;
      TextView fef2575Value = ViewBindings.findChildViewById(rootView, id);
      if (fef2575Value == null) {
        break missingId;
      }

      id = R.id.fef2575_value_container;
      ConstraintLayout fef2575ValueContainer = ViewBindings.findChildViewById(rootView, id);
      if (fef2575ValueContainer == null) {
        break missingId;
      }

      // The fev1 group starts here; its four lookups follow the same label, unit, value, container
      // order as the groups before it.
      id = R.id.fev1_label;
      TextView fev1Label = ViewBindings.findChildViewById(rootView, id);
      if (fev1Label == null) {
        break missingId;
      }

      id = R.id.fev1_unit;
      TextView fev1Unit = ViewBindings.findChildViewById(rootView, id);
      if (fev1Unit == null) {
        break missingId;
      }

      id = R.id.fev1_value;
      TextView fev1Value = ViewBindings.findChildViewById(rootView, id);
      if (fev1Value == null) {
        break missingId;
      }

      id = R.id.fev1_value_container;
      ConstraintLayout fev1ValueContainer = ViewBindings.findChildViewById(rootView, id);
      if (fev1ValueContainer == null) {
        break missingId;
      }

      id = R.id.fev6_label;
      TextView fev6Label = ViewBindings.findChildViewById(rootView, id);
      if (fev6Label == null) {
        break missingId;
      }

      id = R.id.fev6_unit;
      TextView fev6Unit = ViewBindings.findChildViewById(rootView, id);
      if (fev6Unit == null) {
        break missingId;
      }

      id = R.id.fev6_value;
      TextView fev6Value = ViewBindings.findChildViewById(rootView, id);
      if (fev6Value == null) {
        break missingId;
      }

      id = R.id.fev6_value_container;
      ConstraintLayout fev6ValueContainer = ViewBindings.findChildViewById(rootView, id);
      if (fev6ValueContainer == null) {
        break missingId;
      }

      // The pef group is the last of the five, so a missing pef view is reported only if every
      // earlier group was complete.
      id = R.id.pef_label;
      TextView pefLabel = ViewBindings.findChildViewById(rootView, id);
      if (pefLabel == null) {
        break missingId;
      }

      id = R.id.pef_unit;
      TextView pefUnit = ViewBindings.findChildViewById(rootView, id);
      if (pefUnit == null) {
        break missingId;
      }

      id = R.id.pef_value;
      TextView pefValue = ViewBindings.findChildViewById(rootView, id);
      if (pefValue == null) {
        break missingId;
      }

      id = R.id.pef_value_container;
      ConstraintLayout pefValueContainer = ViewBindings.findChildViewById(rootView, id);
      if (pefValueContainer == null) {
        break missingId;
      }

      // The lookup is limited to this rootView, so timestamp views with the same id in other rows
      // cannot be picked up by mistake.
      id = R.id.timestamp;
      TextView timestamp = ViewBindings.findChildViewById(rootView, id);
      if (timestamp == null) {
        break missingId;
      }

      // Reached only after all twenty-one lookups have succeeded; the argument order must match
      // the constructor's parameter list exactly, because many neighbouring parameters share the
      // type TextView.
      return new RvItemHistoryLungBinding((ConstraintLayout) rootView, f1f6Label, f1f6Unit,
          f1f6Value, f1f6ValueContainer, fef2575Label, fef2575Unit, fef2575Value,
          fef2575ValueContainer, fev1Label, fev1Unit, fev1Value, fev1ValueContainer, fev6Label,
          fev6Unit, fev6Value, fev6ValueContainer, pefLabel, pefUnit, pefValue, pefValueContainer,
          timestamp);
    }
    // getResourceName gives the full package:type/entry form of the failing id and throws
    // Resources.NotFoundException for an id unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // bind throws instead of returning null, so callers never receive a partly populated binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
