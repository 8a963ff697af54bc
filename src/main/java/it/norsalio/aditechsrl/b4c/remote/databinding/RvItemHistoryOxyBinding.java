/*
 * Gives typed access to the nine child views of the rv_item_history_oxy layout and to its
 * ConstraintLayout root. The views form two groups, heart rate and pulse oximetry, each with an
 * icon, unit, value and container, plus a timestamp. inflate builds the layout and passes its root
 * to bind, which checks the ids in order. bind either throws for the first missing view or builds
 * an immutable binding.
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

public final class RvItemHistoryOxyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The heart-rate field names and ids match those in the EKG binding; the lookup only searches
   * under this layout's root, so the two layouts stay independent.
   */
  @NonNull
  public final ImageView heartRateIcon;

  @NonNull
  public final TextView heartRateUnit;

  @NonNull
  public final TextView heartRateValue;

  @NonNull
  public final ConstraintLayout heartRateValueContainer;

  @NonNull
  public final ImageView pulseOximetryIcon;

  @NonNull
  public final TextView pulseOximetryUnit;

  @NonNull
  public final TextView pulseOximetryValue;

  @NonNull
  public final ConstraintLayout pulseOximetryValueContainer;

  @NonNull
  public final TextView timestamp;

  /**
   * Private, so the only source of instances is bind, which has already verified that every
   * argument is non-null.
   */
  private RvItemHistoryOxyBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView heartRateIcon, @NonNull TextView heartRateUnit,
      @NonNull TextView heartRateValue, @NonNull ConstraintLayout heartRateValueContainer,
      @NonNull ImageView pulseOximetryIcon, @NonNull TextView pulseOximetryUnit,
      @NonNull TextView pulseOximetryValue,
      @NonNull ConstraintLayout pulseOximetryValueContainer, @NonNull TextView timestamp) {
    this.rootView = rootView;
    this.heartRateIcon = heartRateIcon;
    this.heartRateUnit = heartRateUnit;
    this.heartRateValue = heartRateValue;
    this.heartRateValueContainer = heartRateValueContainer;
    this.pulseOximetryIcon = pulseOximetryIcon;
    this.pulseOximetryUnit = pulseOximetryUnit;
    this.pulseOximetryValue = pulseOximetryValue;
    this.pulseOximetryValueContainer = pulseOximetryValueContainer;
    this.timestamp = timestamp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemHistoryOxyBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the row detached, with no parent from which to derive LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemHistoryOxyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the oxy root itself; parent only shapes LayoutParams, and
    // an attachToParent of true requires parent to be non-null for the addView below.
    View root = inflater.inflate(R.layout.rv_item_history_oxy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a ConstraintLayout containing all nine ids, or the cast or a lookup fails.
   */
  @NonNull
  public static RvItemHistoryOxyBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block and report that view's id.
    int id;
    // Example: if all four heart-rate views are found but pulse_oximetry_icon is not, the fifth
    // lookup breaks with id equal to R.id.pulse_oximetry_icon, and that id appears in the
    // exception message.
    missingId: {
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

      id = R.id.pulse_oximetry_icon;
      ImageView pulseOximetryIcon = ViewBindings.findChildViewById(rootView, id);
      if (pulseOximetryIcon == null) {
        break missingId;
      }

      id = R.id.pulse_oximetry_unit;
      TextView pulseOximetryUnit = ViewBindings.findChildViewById(rootView, id);
      if (pulseOximetryUnit == null) {
        break missingId;
      }

      id = R.id.pulse_oximetry_value;
      TextView pulseOximetryValue = ViewBindings.findChildViewById(rootView, id);
      if (pulseOximetryValue == null) {
        break missingId;
      }

      id = R.id.pulse_oximetry_value_container;
      ConstraintLayout pulseOximetryValueContainer = ViewBindings.findChildViewById(rootView, id);
      if (pulseOximetryValueContainer == null) {
        break missingId;
      }

      // timestamp is the last of the nine lookups, so it is reported only when both groups were
      // complete.
      id = R.id.timestamp;
      TextView timestamp = ViewBindings.findChildViewById(rootView, id);
      if (timestamp == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the arguments follow the constructor's parameter
      // order.
      return new RvItemHistoryOxyBinding((ConstraintLayout) rootView, heartRateIcon, heartRateUnit,
          heartRateValue, heartRateValueContainer, pulseOximetryIcon, pulseOximetryUnit,
          pulseOximetryValue, pulseOximetryValueContainer, timestamp);
    }
    // The failing id is converted to its resource name so the exception text is readable;
    // getResourceName throws Resources.NotFoundException if the id is not in these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
